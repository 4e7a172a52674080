package com.talromex.ccf.ui.tag.lib;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes a text input named and identified by name, plus a button whose click stores the result of
 * the page's select_<type>() function in that input and then runs the callback script. The body is
 * skipped and the rest of the page is evaluated.
 */
public class InputTagWithButton extends TagSupport {
	private static final long serialVersionUID = 1L;

	String name;

	String css;

	String type;

	String callback;

	public void setName(String value) {
		this.name = value;
	}

	public void setCss(String value) {
		this.css = value;
	}

	public void setType(String value) {
		this.type = value;
	}

	public void setCallback(String value) {
		this.callback = value;
	}

	public String getName() {
		return this.name;
	}

	public String getCss() {
		return this.css;
	}


	public String getCallback() {
		return this.callback;
	}

	

	public int doStartTag() {

		JspWriter out = null;
		try {
			out = pageContext.getOut();
			// For name "dept", type "org" and callback "reload();" the onclick is
			// "dept.value=select_org();reload();"; an unset css or callback is concatenated as the
			// text "null".
			out.print("<input name='" + name + "' id='" + name
					+ "' value='' style='" + css + "'></input>\r\n"
					+ "<button class='btn01' onclick='" + name + ".value=select_"
					+ type + "();" + callback + "'>..</button>");
		} catch (Exception ex) {
			// Write errors go to standard error and the tag still returns normally.
			ex.printStackTrace();
		}

		return SKIP_BODY;
	}
	
    @Override
	public int doAfterBody() {
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		return EVAL_PAGE;
	}

	

}
