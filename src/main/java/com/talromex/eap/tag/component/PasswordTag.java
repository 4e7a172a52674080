/*
 * Renders a single password input whose id and name both come from the tag id, after any tag body
 * has been passed through by doStartTag. doEndTag builds the whole element as one string and
 * prints it once. value, attachTo and the validation attributes are HTML-escaped. The validation
 * attributes and the keyup handler are written only when check is non-empty.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

import org.apache.commons.lang.StringEscapeUtils;

public class PasswordTag extends BaseTag {
	private static final long serialVersionUID = 1L;
	private String check = "";
	private String required = "";
	private String pattern = "";
	private String value = "";
	private String warning = "";
	private String attachTo = "";

	@Override
	public int doStartTag() {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() {
		String html = "<input type='password' class='value-check-textbox textbox-border-blur' "; //$NON-NLS-1$
		html += " id='" + this.id + "' name='" + this.id + "'";
		if (value.length() > 0) {
			html = html + " value='" + escapeAttr(value) + "'";
		}

		if (!"".equals(style)) {
			html+= " style='" + style + "' ";
		}

		if (!"".equals(attachTo)) {
			html+= " attachTo='" + escapeAttr(attachTo) + "' ";
		}
		// pattern, required and warning are ignored unless check is set; e.g. check="" with
		// required="true" yields neither a required attribute nor an onkeyup handler.
		if (check.length() > 0) {
			html += " check='" + escapeAttr(check) + "'";
			if (pattern.length() > 0) {
				html += " pattern='" + escapeAttr(pattern) + "'";
			}
			if (required.length() > 0) {
				html += " required='" + escapeAttr(required) + "'";
			}
			if (warning.length() > 0) {
				html += " warning='" + escapeAttr(warning) + "'";
			}
			html += " onkeyup='vc_tb_on_keyup(this)'";
		}
		html += " onfocus='vc_tb_on_focus(this)' onblur='vc_tb_on_blur(this)'>"; //$NON-NLS-1$
		println(html);
		return SKIP_BODY;
	}

	/**
	 * Attributes here are single-quoted, so after HTML escaping every apostrophe is also turned
	 * into &#39; to keep it from ending the attribute; null passes through as null.
	 */
	private static String escapeAttr(String s) {
		return s == null ? null : StringEscapeUtils.escapeHtml(s).replace("'", "&#39;");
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
