/*
 * Renders a window header row. doStartTag opens a row and a windowHead cell around the body, and
 * doEndTag closes both.
 */
package com.talromex.eap.tag.container;

import com.talromex.eap.tag.core.BaseTag;

public class WindowHeadTag extends BaseTag {
	private static final long serialVersionUID = 1L;

	public int doStartTag() {
		// A missing style defaults to a height of 60.
		if (this.style == null) {
			this.style = "'height:60'";
		}

		println("	<TR id=\"" + this.id + "\">");
		println("		<TD style=\"" + this.style + "\" class=\"windowHead\">");

		return EVAL_BODY_INCLUDE;
	}

	public int doAfterTag() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		println("		</TD>");
		println("	</TR>");
		return 0;
	}
}
