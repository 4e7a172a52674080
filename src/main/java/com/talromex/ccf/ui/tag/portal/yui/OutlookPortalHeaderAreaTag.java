/*
 * Tag that wraps its body in a header div whose pixel height comes from the height attribute.
 * doStartTag opens the div and lets the body render, and doEndTag closes it.
 */
package com.talromex.ccf.ui.tag.portal.yui;

import com.talromex.ccf.ui.tag.lib.CCFTag;

public class OutlookPortalHeaderAreaTag extends CCFTag{
	private static final long serialVersionUID = 1L;
	private String height = "";
	
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public OutlookPortalHeaderAreaTag() {
		super();
	}

	public int doStartTag() {
		// Only a null height falls back to 30 pixels.
		if(height==null) height = "30";
		println("<div class=\"header\" id=\"outlookPortalHeadDiv\" style=\"height:"+height+"px\">");
		return EVAL_BODY_INCLUDE;
	}

	public int doAfterTag() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		println("</div>");
		return SKIP_BODY;
	}
}
