/*
 * Tag that opens three nested divs: an outer wrapper, the toolbar menu and the yuiMenu container.
 * The body renders inside yuiMenu.
 */
package com.talromex.ccf.ui.tag.portal.yui;

import com.talromex.ccf.ui.tag.lib.CCFTag;

public class OutlookPortalMenuAreaTag extends CCFTag {
	
	private static final long serialVersionUID = 1L;

	public OutlookPortalMenuAreaTag() {
		super();
	}

	public int doStartTag() {
		println("<div style=\"margin-right:0px\">");
		println("<div class=\"toolbarMenu\" id=\"toolbarmenu\" style=\"dislay:block;clear:both;\">");
		println("<div class=\"toolbarMenuLeft\"></div>");
		println("<div id=\"yuiMenu\">");
		return EVAL_BODY_INCLUDE;
	}

	public int doAfterTag() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		// Three closings match the three divs left open in doStartTag, since toolbarMenuLeft is
		// closed on its own line.
		println("</div>");
		println("</div>");
		println("</div>");
		return SKIP_BODY;
	}
}
