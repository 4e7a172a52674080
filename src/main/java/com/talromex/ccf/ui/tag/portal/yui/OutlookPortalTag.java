/*
 * Renders a portal view from the tag's buffered body: attribute setters fill the fields, then at
 * the end tag five of them are copied onto the request before the body, the data provider value
 * and the request go to OutlookPortalBodyBuilder, whose output is printed. Failures are logged
 * rather than thrown.
 */
package com.talromex.ccf.ui.tag.portal.yui;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.CCFTag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyContent;

public class OutlookPortalTag extends CCFTag {

	private static final long serialVersionUID = 1L;

	public String getWelcomePageTitle() {
		return welcomePageTitle;
	}

	public void setWelcomePageTitle(String welcomePageTitle) {
		this.welcomePageTitle = welcomePageTitle;
	}

	public String getNavShow() {
		return navShow;
	}

	public void setNavShow(String navShow) {
		this.navShow = navShow;
	}

	/**
	 * Only dataProvider starts as null; the other fields default to empty strings, so an attribute
	 * left unset still reaches the request as an empty string.
	 */
	String dataProvider;
	String panelStyle = "";
	String navStyle = "";
	String welcomePage = "";
	String welcomePageTitle = "";
	String navShow = "";
	public String getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(String dataProvider) {
		this.dataProvider = dataProvider;
	}

	public OutlookPortalTag() {
	}
	
	public int doEndTag() {
		try {
			BodyContent bc = getBodyContent();
			String body = bc.getString();
			HttpServletRequest req = ((HttpServletRequest) pageContext
					.getRequest());
			// These are set before build runs, so they are already on the request the builder
			// receives.
			req.setAttribute("panelStyle", panelStyle);
			req.setAttribute("navStyle", navStyle);
			req.setAttribute("welcomePage", welcomePage);
			req.setAttribute("welcomePageTitle", welcomePageTitle);
			req.setAttribute("navShow", navShow);
			body = new OutlookPortalBodyBuilder().build(body ,this.dataProvider,
					(HttpServletRequest) pageContext
							.getRequest());
			print(body);
		} catch (Exception e) {
			CCFLogger.logger.error(e,e);
		}
		
		return EVAL_BODY_BUFFERED;
	}

	public String getPanelStyle() {
		return panelStyle;
	}

	public void setPanelStyle(String panelStyle) {
		this.panelStyle = panelStyle;
	}

	public String getNavStyle() {
		return navStyle;
	}

	public void setNavStyle(String navStyle) {
		this.navStyle = navStyle;
	}

	public String getWelcomePage() {
		return welcomePage;
	}

	public void setWelcomePage(String welcomePage) {
		this.welcomePage = welcomePage;
	}

}
