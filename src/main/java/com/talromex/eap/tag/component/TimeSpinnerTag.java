/*
 * Renders a time spinner. The end tag writes a ready-time script that calls the timespinner plugin
 * on the element with the tag's id, passing value, min, max, showSeconds and step. It then writes
 * the text input the plugin enhances. The input uses the same styling classes as the text box tag
 * and is marked readonly only when readOnly is exactly "true".
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

public class TimeSpinnerTag extends BaseTag {

	private static final long serialVersionUID = 1L;

	/**
	 * value, min and max are wrapped in single quotes in the script, while step and showSeconds
	 * are written bare, so those two must be a valid number and boolean literal.
	 */
	private String value = ""; // 时间值
	private String min = ""; // 最小值
	private String max = ""; // 最大值
	private String step = "1"; // 点击按钮时，时间递增量
	private String showSeconds = "true"; // 是否显示秒
	private String readOnly = "false";
	private String attachTo = "";

	@Override
	public int doEndTag() {

		String body = "";

		body += "<script type='text/javascript'>";
		// With id t1 and the defaults, this produces
		// $('#t1').timespinner({value:'',min:'',max:'',showSeconds:true,increment:1}); and step is
		// passed under the key increment.
		body += "$(document).ready(function(){" + "$('#" + id + "').timespinner(" + "{" + "value:'" + value + "',"
				+ "min:'" + min + "'," + "max:'" + max + "'," + "showSeconds:" + showSeconds + "," + "increment:" + step + "});" + "})";
		body += "</script>";

		body += "<input type='text' id='" + id + "' name='" + id + "' class='value-check-textbox textbox-border-blur' ";

		// Only the exact string "true" adds readonly.
		if (readOnly.equals("true")) {
			body += " readonly";
		}

		if (!"".equals(style)) {
			body += " style='" + style + "' ";
		}

		if (!"".equals(attachTo)) {
			body += " attachTo='" + attachTo + "' ";
		}

		// The input is self-closed because no body content is written.
		body += "/>";

		println(body);

		return 0;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getShowSeconds() {
		return showSeconds;
	}

	public void setShowSeconds(String showSeconds) {
		this.showSeconds = showSeconds;
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}


}
