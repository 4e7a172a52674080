/*
 * Renders a single input element with the shared value-check-textbox classes. Its id and name both
 * come from the tag id. Focus and blur handlers are always attached. Validation attributes and a
 * keyup handler are added only when check is non-empty. value, readOnly, style and attachTo each
 * add their attribute only when set.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

/**
 * 文本输入
 */
public class TextBoxTag extends BaseTag {

	private static final long serialVersionUID = 1L;

	
//	初期数值校验的部分
	private String check = "";
	private String required = "";
	private String pattern = "";
	private String warning = "";
	
	//此值由外部定制
	private String value = "";
	/**
	 * Written as the input's type attribute; the default renders a plain text field.
	 */
	private String type = "text";
	/**
	 * Compared with the exact string "true", so any other text, including "TRUE", leaves the field
	 * editable.
	 */
	private String readOnly = "false";
	private String attachTo = "";

	@Override
	public int doEndTag() {

		String body = "";

		body += "<input type='" + type + "' class='value-check-textbox textbox-border-blur' ";
		body += " id='" + id + "' name='" + id + "'";
		
		// setValue may store null, so null is reset to empty before the length check below uses
		// it.
		if (this.value == null) {
			this.value = "";
		}
		
		// An empty value leaves out the value attribute entirely instead of writing value=''.
		if(value.length()>0) body += " value='"+value+"'";

		if (readOnly.equals("true")) {
			body += " readonly ";
		}

		if (!"".equals(style)) {
			body += " style='" + style + "' ";
		}

		if (!"".equals(attachTo)) {
			body += " attachTo='" + attachTo + "' ";
		}

		// pattern, required and warning are written only when check is non-empty; for example,
		// check="1" with pattern="\d+" gives check='1' pattern='\d+' plus the keyup hook.
		if(check.length()>0){
			body += " check='" + check + "'";
			if(pattern.length()>0) body += " pattern='"+pattern+"'";
			if(required.length()>0) body += " required='"+required+"'";
			if(warning.length()>0) body += " warning='"+warning+"'";
			body += " onkeyup='vc_tb_on_keyup(this)'";
		}
		
		// The focus and blur handlers are attached whether or not validation is configured, and
		// this string also closes the input tag.
		body += " onfocus='vc_tb_on_focus(this)' onblur='vc_tb_on_blur(this)'>";

		println(body);

		return 0;
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}

}
