/*
 * Tag that renders its body inside a toolbar's content area. doStartTag opens toolbarPane and
 * toolbarContent. doEndTag closes the content div, adds a toolbarRight div and then closes
 * toolbarPane.
 */
package com.talromex.ccf.ui.tag.portal.yui;

import com.talromex.ccf.ui.tag.lib.CCFTag;

public class OutlookPortalToolbarTag extends CCFTag{
	
	private static final long serialVersionUID = 1L;

	public OutlookPortalToolbarTag() {
		super();
	}

	public int doStartTag() {
		println("<div class=\"toolbar\" id=\"toolbarPane\">");
		println("<div class=\"toolbarLeft\"></div>");
		println("<div class=\"toolbarContent\">");
		return EVAL_BODY_INCLUDE;
	}

	public int doAfterTag() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		println("</div>");
		println("<div class=\"toolbarRight\"></div>");
		println("</div>");
		return SKIP_BODY;
	}
}
