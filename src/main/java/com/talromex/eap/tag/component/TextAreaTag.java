/*
 * Renders a textarea whose id and name are both the tag id and whose initial text is value.
 * Optional style and attachTo attributes are added when they are non-empty. A click handler makes
 * the initial value behave like placeholder text. Validation attributes and a keyup hook are added
 * only when check is set.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

public class TextAreaTag extends BaseTag {

	private static final long serialVersionUID = 1L;


	private String value = "";
	private String attachTo = "";
	
//	初期数值校验的部分
	private String check = "";
	private String required = "";
	private String pattern = "";
	private String warning = "";

	@Override
	public int doEndTag() {

		String body = "";

		body += "<textarea id='" + id + "' name='" + id + "' ";

		if (!"".equals(style)) {
			body += " style='" + style + "' ";
		}

		if (!"".equals(attachTo)) {
			body += " attachTo='" + attachTo + "' ";
		}

		// The click handler clears the box only while its content still equals the initial value.
		// For example, with value "Enter notes", the first click empties it, but edited text is
		// kept.
		body += " onclick=";
		body += "\"this.style.color='000'; if (this.value=='" + value + "')";
		body += " {this.value=''}\"";
		
		// pattern, required and warning are ignored unless check is non-empty, and vc_tb_on_keyup
		// is attached only in that case.
		if(check.length()>0){
			body += " check='"+check+"'";
			if(pattern.length()>0) body += " pattern='"+pattern+"'";
			if(required.length()>0) body += " required='"+required+"'";
			if(warning.length()>0) body += " warning='"+warning+"'";
			body += " onkeyup='vc_tb_on_keyup(this)'";
		}

		// The value goes between the tags as the textarea's content rather than as an attribute.
		body += ">" + value + "</textarea>";
		println(body);

		return 0;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

}
