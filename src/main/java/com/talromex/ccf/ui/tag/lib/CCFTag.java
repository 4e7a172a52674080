/*
 * Base tag that skips its body and lets the page continue after it. It gives subclasses helpers to
 * write to the page output, read the context path and create directories. Output errors are logged
 * rather than thrown.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CCFTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	public int doAfterBody() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		return EVAL_PAGE;
	}

	public void print(String s) {
		try {
			// Writer exceptions are logged through CCFLogger and swallowed, so the calling tag
			// carries on.
			pageContext.getOut().print(s);
		} catch (Exception e) {
			CCFLogger.logger.error(e, e);
		}
	}
	
	public void println(String s) {
		// Each line ends with CRLF.
		print(s + "\r\n");
	}
	
	public String getContextPath() {
		HttpServletRequest request =(HttpServletRequest) pageContext.getRequest();
		return request.getContextPath();
	}
	
	/**
	 * Create a directory if it does not exist yet.
	 * @param filePath  Folder path
	 */
	protected void mkdir(String filePath) {
		File fd = null;
		try {
			fd = new File(filePath);
			if (!fd.exists()) {
				// mkdirs also creates any missing parent directories.
				fd.mkdirs();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			fd = null;
		}
	}
}
