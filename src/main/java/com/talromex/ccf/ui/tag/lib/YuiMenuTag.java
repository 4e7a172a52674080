/*
 * At the end tag, builds menu markup with YuiMenuBodyBuilder from dataProvider, the menu id, the
 * click handler name and the current request, then prints it. Any exception is logged through
 * CCFLogger instead of being thrown.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.treemenu.YuiMenuBodyBuilder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 功能：custom tag, YUI menu built from a data provider
 *
 */
public class YuiMenuTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private String id, onMenuClick, dataProvider;

	public YuiMenuTag() {
		super();
	}

	public String getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(String dataProvider) {
		this.dataProvider = dataProvider;
	}

	public int doEndTag() {
		try {
			// Without an id the menu uses "mymenudiv", and without a handler it uses an empty
			// string.
			if (this.id == null)
				this.id = "mymenudiv";
			if (this.onMenuClick == null)
				this.onMenuClick = "";
			getBodyContent();

			String body = new YuiMenuBodyBuilder().build(this.dataProvider, this.id, this.onMenuClick, (HttpServletRequest) pageContext.getRequest());
			pageContext.getOut().print(body);
		}
		catch (Exception ex) {
			// Logging replaces the menu output, so the page renders on without a menu.
			CCFLogger.logger.error(ex, ex);
		}
		return EVAL_BODY_BUFFERED;
	}

	public String getId() {
		return id;
	}

	public String getOnMenuClick() {
		return this.onMenuClick;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOnMenuClick(String onMenuClick) {
		this.onMenuClick = onMenuClick;
	}

}
