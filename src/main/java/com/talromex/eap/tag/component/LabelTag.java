/*
 * Writes a label element whose text is the value attribute, adding a red asterisk when required is
 * exactly "true". doStartTag includes the body first, so any body content appears ahead of the
 * label that doEndTag prints.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

public class LabelTag extends BaseTag {

    private static final long serialVersionUID = 1L;
    private String required = "false";
    private String value = "";

    @Override
    public int doStartTag() throws JspTagException {
        return EVAL_BODY_INCLUDE;
    }

    @Override
    public int doEndTag() {
        JspWriter out = this.pageContext.getOut();
        try {
            if ("true".equals(required)) {
                // The value is inserted as given, so markup in it is rendered as HTML.
                out.println("<label id=\"" + id + "\" >" + this.value + "<font color=\"red\">*</font></label>");
            } else {
                out.println("<label id=\"" + id + "\" >" + this.value + "</label>");
            }
        } catch (IOException e) {
            // A write failure is only printed, and no label appears.
            e.printStackTrace();
        }
        return SKIP_BODY;
    }

    public String getRequired() {
        return this.required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
