/*
 * Inside a Flexigrid tag, each instance writes one self-closing field element with its five
 * attributes into the enclosing body.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;

/**
 * Flexigrid的列定义：在FlexiGridTag的标签体中输出一个field元素，由FlexiGridBodyBuilder读取
 */
public class FlexiGridFieldTag extends CCFTag {
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are package-private and set by the JSP container through the setters below.
	 */
	String name;

	String header;

	/**
	 * When an attribute is omitted, the defaults are width "100", align "left" and sort "false".
	 */
	String width = "100";

	String align = "left";

	String sort = "false";

	@Override
	public int doEndTag() {
		try {
			// The element is written at end-tag time, and the tag body is not used.
			pageContext.getOut().print("<field name=\"" + name + "\" header=\"" + header + "\" width=\"" + width
					+ "\" align=\"" + align + "\" sort=\"" + sort + "\" />");
		} catch (Exception ex) {
			// Write failures are only logged; EVAL_PAGE lets the rest of the page render.
			CCFLogger.logger.error(ex, ex);
		}
		return EVAL_PAGE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
