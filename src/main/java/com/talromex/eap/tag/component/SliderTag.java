/*
 * Renders a slider widget. The end tag writes an inline script that builds an options object from
 * the string attributes. It then calls the slider plugin on the element with the tag's id once the
 * document is ready. After the script it writes the empty div that the slider attaches to.
 * Attribute values go into the script as written, with no quoting.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

public class SliderTag  extends BaseTag {

	private static final long serialVersionUID = 1L;


	/**
	 * value, min, max and step are written unquoted into the script, so each must be a valid
	 * JavaScript number; the defaults give a 0 to 100 slider that starts at 0 and moves in steps
	 * of 1.
	 */
	private String value = "0";
	private String min = "0";
	private String max = "100";
	private String step = "1";
	/**
	 * Names a JavaScript function that each slide event calls with the new value; for example,
	 * setVol produces the call setVol(val);
	 */
	private String onChange = "";
	private String attachTo = "";


	@Override
	public int doEndTag() {

		String body = "";
		body += "<script type='text/javascript'>";
		body += "var sliderOpts = {";
		body += "min: " + min + ", ";
		body += "max: " + max + ", ";
		body += "value: " + value + ", ";
		// The step attribute is passed to the plugin under the key interval.
		body += "interval: " + step + ",";
		body += "slide: function(event, ui) {";
		body += "var val = ui.value;";
		body += onChange + "(val);";
		body += "}";
		body += "};";
		// Initialisation waits for document ready because the target div is written after this
		// script.
		body += "$(document).ready(function() {";
		body += "$('#" + id + "').slider(sliderOpts);";
		body += "});";
		body += "</script>";

		body += "<div id='" + id + "' class='drag_cont_btn'";

		if (!"".equals(style)) {
			body += " style='" + style + "' ";
		}

		// attachTo is written as a plain attribute only when it is non-empty.
		if (!"".equals(attachTo)) {
			body += " attachTo='" + attachTo + "' ";
		}

		body += "></div>";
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

	public String getOnChange() {
		return onChange;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}

}
