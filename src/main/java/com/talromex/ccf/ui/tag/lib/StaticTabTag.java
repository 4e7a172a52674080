/*
 * At end-tag time, passes the tag and its whole body text to StaticTabBodyBuilder and writes the
 * returned markup in place of the tag.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.print.StaticTabBodyBuilder;

import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 静态页签：标签体中的StaticSubTabTag各输出一个field元素，由StaticTabBodyBuilder生成页签
 */
public class StaticTabTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	private String style = "";

	public int doEndTag() {
		try {
			// getBodyContent is null for an empty body, which is treated here as "".
			String body = getBodyContent() == null ? "" : getBodyContent().getString();
			// The builder gets the tag itself, so it can read style along with the body.
			pageContext.getOut().print(new StaticTabBodyBuilder().build(this, body));
		} catch (Exception ex) {
			// Errors are logged and the page continues rendering.
			CCFLogger.logger.error(ex, ex);
		}
		return EVAL_PAGE;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
