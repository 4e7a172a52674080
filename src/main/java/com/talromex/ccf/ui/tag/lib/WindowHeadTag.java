/*
 * Wraps the tag body in a table row with a windowHead cell whose height defaults to 60.
 */
package com.talromex.ccf.ui.tag.lib;

/**
 * 功能：custom tag, head row of a window table
 *
 */
public class WindowHeadTag extends CCFTag {

	private static final long serialVersionUID = 1L;
	String name, height;

	public String getName() {
		return name;
	}

	public String getHeight() {
		return height;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * The default is stored in the field, so doStartTag must run first.
	 */
	public int doStartTag() {
		if (this.height == null)
			this.height = "60";
		println("\t<TR id=\"" + this.name + "\">");
		println("\t\t<TD height=\"" + this.height + "\" class=\"windowHead\">");
		return EVAL_BODY_INCLUDE;
	}

	public int doAfterTag() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		println("\t\t</TD>");
		println("\t</TR>");
		return EVAL_PAGE;
	}
}
