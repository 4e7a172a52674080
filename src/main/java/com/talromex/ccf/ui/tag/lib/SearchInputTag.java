/*
 * Writes a text box inside an inline-block span, then an empty link inside a span with class
 * ms_imgArea; style and id are inherited fields. The id also serves as the input's name.
 */
package com.talromex.ccf.ui.tag.lib;

import javax.servlet.jsp.tagext.TagSupport;

import com.talromex.eap.tag.core.BaseTag;

public class SearchInputTag extends BaseTag{

	private static final long serialVersionUID = 1L;
	
	private String onClick = "";

	public int doEndTag() {
		// The inherited style goes on both the wrapper span and the input.
		String html = "<span style='padding-bottom:0px !important; padding-bottom:0px;"+style+" display:inline-block !important'>";
		html += "<input type='text' clazz='multiple' class='value-check-textbox textbox-border-blur'"+
					" style='"+style+"' id='"+id+"' name='"+id+"'";
		// The handler is added only when onClick is non-empty; it runs the script when key code 13
		// (Enter) is pressed, read from window.event.
		if(!onClick.equals("")){
			html += " onkeydown='if(window.event.keyCode==13) "+onClick+"'";
		}
		html += "/>";
		html += "</span>";
		html += "<span class='ms_imgArea'><a href='#' onfocus='this.blur()'></a></span>";
		print(html);		
		return TagSupport.SKIP_BODY;
	}

	public String getOnClick() {
		return onClick;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}
	
}
