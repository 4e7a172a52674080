/*
 * Opens a table row and cell around the tag body in doStartTag and closes them in doEndTag. Unless
 * height is "*", the body is also wrapped in a scrolling div of the same height.
 */
package com.talromex.ccf.ui.tag.lib;

/**
 * 功能：custom tag, body row of a window table
 * 
 */
public class WindowBodyTag extends CCFTag {

	private static final long serialVersionUID = 1L;
	String name, height, width;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * Fills in the defaults that doEndTag relies on, since doEndTag calls height.equals.
	 */
	public int doStartTag() {
		if (height == null)
			height = "100%";
		if (width == null)
			width = "100%";
		println("\t<TR id=\"" + this.name + "\">");
		println("\t\t<TD  height=\"" + height + "\" width=\"" + width + "\" class=\"windowBody\">");
		// "*" means no fixed height, so no scrolling box is wrapped around the body
		if (!height.equals("*")) {
			println("<DIV id=\"mess_box\" style=\" height:" + height
					+ "; OVERFLOW-y:auto;\">");
		}
		// The body is written directly between the opening and closing markup.
		return EVAL_BODY_INCLUDE;
	}

	public int doAfterTag() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		// Uses the same test as doStartTag, so the div is closed only when one was opened.
		if (!height.equals("*")) {
			println("\t\t</DIV>");
		}
		println("\t\t</TD>");
		println("\t</TR>");
		return EVAL_PAGE;
	}
}
