/*
 * Contract for printers that write a tag's HTML to the JSP output from the tag and its prepared
 * data.
 */
package com.talromex.ccf.ui.tag.lib.print;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 标签打印器
 */
public interface TagPrint
{
	public void print(JspWriter out,TagSupport tag,Object data) throws IOException;
}
