/*
 * Writes a multipart upload form that posts to /bpm/ccftag/upload/ and targets a zero-sized
 * iframe, so submitting does not replace the page. Before writing, the path folder is registered
 * in the session through SessionSQL and is also sent in a hidden uploadPath field.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.ui.util.SessionSQL;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 功能：custom tag, file upload form posting into a hidden frame
 *
 */

public class UploadFileTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	/**
	 * Used as the size attribute of the file input.
	 */
	String width = "20";
	String path = "C:\\";

	public void setWidth(String width) {
		this.width = width;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getWidth() {
		return width;
	}

	public String getPath() {
		return path;
	}

	public int doStartTag() {
		JspWriter out = null;
		try {
			out = pageContext.getOut();
			// The upload folder given to the page is registered in the session for the upload request.
			SessionSQL.register(pageContext.getSession(), this.path);
			StringBuilder sb = new StringBuilder();

			sb.append("<table border='0' cellpadding='0' cellspacing='0' valign='middle'>\r\n");
			// The target matches the iframe name written below.
			sb.append("<form name=\"fileUploadForm\" action=\"/bpm/ccftag/upload/\" target=\"fileUploadFrame\" method=\"post\" enctype=\"multipart/form-data\">\r\n");
			sb.append("\t<input type='hidden' name='uploadPath' value='")
					.append(this.path).append("'>\r\n");
			sb.append("\t<tr>\r\n");
			sb.append("\t\t<td>\r\n");
			sb
				.append("\t\t<input class='input' id='fileUploadName' name='fileUploadName' type='file' size='")
				.append(this.width).append("'>\r\n");
			sb.append("\t\t<input class='button' id='buttonUpload' name='buttonUpload' type='submit' value='上传...'>\r\n");
			sb.append("\t\t<iframe name='fileUploadFrame' frameborder='0' width='0' height='0' src=''></iframe>\r\n");
			sb.append("\t\t</td>\r\n");
			sb.append("\t</tr>\r\n");
			sb.append("</form>\r\n");
			sb.append("</table>");

			out.print(sb.toString());

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return SKIP_BODY;
	}

	@Override
	public int doAfterBody() {
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		return EVAL_PAGE;
	}
	
	
	public UploadFileTag(){
		super();
	}

	public static void main(String[] args) {
	}
}
