/*
 * Tag that renders a message bar. doStartTag records the module from the context path and the
 * remote user, then opens a toolbar and two nested tables that end in newMessageDiv, where the
 * body renders. doEndTag closes them in reverse order. When timer is "start", it also emits a
 * script that polls getMessageTimer.
 */
package com.talromex.ccf.ui.tag.portal.yui;

import com.talromex.ccf.ui.tag.lib.CCFTag;

import javax.servlet.http.HttpServletRequest;

public class OutlookPortalMessagebarTag extends CCFTag {
	
	private static final long serialVersionUID = 1L;

	private String closingTag;
	private String module;
	private String userId;
	/**
	 * Only the value "start" makes doEndTag emit the polling script.
	 */
	private String timer="stop";

	public OutlookPortalMessagebarTag() {
		super();
	}

	public int doStartTag() {
		if (closingTag == null)
			closingTag = "true";
		// Example: "/crm" gives "crm". The root context, an empty path, gives an empty module.
		module = getContextPath().replaceFirst("^/", "");
		// getRemoteUser returns null for an unauthenticated request, and string concatenation then
		// writes "null" into the script.
		userId = ((HttpServletRequest) pageContext.getRequest()).getRemoteUser();
		println("<div class=\"toolbar\" id=\"messagePane\" name=\"messagePane\">");
		println("<div class=\"toolbarLeft\"></div>");
		println("<div class=\"toolbarContent\" style=\"padding-top:3px;\">");
		println("<table id=\"newMessage\" cellspacing=\"0\" cellpadding=\"0\"><tr><td>");
		println("<table bgcolor=\"#cccccc\" cellspacing=\"1\" cellpadding=\"2\" width=\"100%\">");
		println("<tr bgcolor=\"#ffffff\">");
		println("<td style=\"padding-left:5px;\">");
		println("<div id=\"newMessageDiv\" style=\"overflow:hidden;text-overflow:ellipsis;white-space:nowrap;color:#888\">");
		return EVAL_BODY_INCLUDE;
	}

	public int doAfterTag() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		// Closing order: newMessageDiv, inner cell, row and table, then the outer table, then
		// toolbarContent and the toolbar div.
		println("</div>");
		println("</td>");
		println("</tr>");
		println("</table>");
		println("</td></tr></table>");
		println("</div>");
		println("</div>");
		if(timer.equals("start")){
			println("<script>");
			// Example: module "crm" and user "u1" emit setInterval('getMessageTimer("crm","u1")',
			// MESSAGE_TIMER_INTERVAL), so the page must define MESSAGE_TIMER_INTERVAL.
			println("setInterval('getMessageTimer(\""+module+"\",\""+userId+"\")', MESSAGE_TIMER_INTERVAL)");
			println("</script>");
		}	
		return SKIP_BODY;
	}

	public String getClosingTag() {
		return closingTag;
	}

	public void setClosingTag(String closingTag) {
		this.closingTag = closingTag;
	}
}
