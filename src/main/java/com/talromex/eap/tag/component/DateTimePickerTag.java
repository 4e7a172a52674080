/*
 * Renders a date text input and an inline script that fills it from an initial value and opens a
 * WdatePicker calendar whenever the field gains focus. doStartTag writes both pieces in one pass
 * and skips the body, and doEndTag lets the rest of the page render. The script reads the initial
 * value and format back from the input's own initValue and dateFormat attributes, so those
 * attributes carry the data between the markup and the script.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * DatepickerTag
 *
 */
public class DateTimePickerTag extends BaseTag {
    private static final long serialVersionUID = 1L;

    /**
     * Written HTML-escaped into initValue; the script formats it into the box unless the attribute
     * reads exactly {no}.
     */
    String value = ""; // 默认值
    /**
     * The same pattern string feeds both DateFormater for the initial value and convert_format for
     * the picker.
     */
    String dateFmt = "yyyy-mm-dd hh:nn:ss"; // 日期格式
    /**
     * Only the exact string "true" adds the readonly attribute; "TRUE" or "yes" leave the field
     * editable.
     */
    String readOnly = "false";// 只读 是或否  readOnly='readonly'
    private String attachTo = "";

    @Override
    public int doStartTag() {
        JspWriter out = null;
        try {
            out = this.pageContext.getOut();
            // Assigns the field rather than a local, so the 160px default stays on this tag
            // instance afterwards.
            if ("".equals(style)) {
                style = "width:160px";
            }
            String initValue = escapeAttr(value);
            String dateFormat = escapeAttr(dateFmt);
            if ("".equals(attachTo)) {
                out.print("<input class='Wdate' type='text' id='" + id + "' name='" + id
                        + "' style='" + style + "' initValue='" + initValue + "' dateFormat='" + dateFormat + "'"
                        + (readOnly.equals("true") ? " readonly " : " ")
                        + "/> ");
            } else {
                out.print("<input class='Wdate' type='text' id='" + id + "' name='" + id
                        + "' style='" + style + "' initValue='" + initValue + "' dateFormat='" + dateFormat + "'"
                        + "  attachTo='" + attachTo + "' "
                        + (readOnly.equals("true") ? " readonly " : " ")
                        + "/> ");
            }

            // The script names its variable dp_<id> and selects by id, so id has to work both as
            // an element id and inside a JavaScript identifier; the picker's own readOnly option
            // is always false.
            out.print("\n<script>\n"
                    + "var dp_" + id + " = $('#" + id + "');\n"
                    + "if (dp_" + id + ".attr('initValue') != '{no}') {\n"
                    + "dp_" + id + ".val(new DateFormater().format(\n"
                    + "dp_" + id + ".attr('dateFormat'), dp_" + id + ".attr('initValue')));\n } \n"
                    + "dp_" + id + ".focus( function() {\n"
                    + "WdatePicker({"
                    + "skin : 'ext',"
                    + "dateFmt : convert_format($(this).attr('dateFormat')),\n"
                    + "isShowToday : true,"
                    + "readOnly : false"
                    + "})\n"
                    + "});\n"
                    + "</script>\n");
        } catch (Exception ex) {
            // Any failure, including a writer IOException, is only printed, and SKIP_BODY is still
            // returned, so the page continues with whatever output was already written.
            ex.printStackTrace();
        }
        return SKIP_BODY;
    }

    private static String escapeAttr(String s) {
        // Apostrophes are replaced as well because every attribute is single-quoted, so "O'Neil"
        // becomes "O&#39;Neil"; null passes through as null.
        return s == null ? null : StringEscapeUtils.escapeHtml(s).replace("'", "&#39;");
    }

    @Override
    public int doAfterBody() {
        return SKIP_BODY;
    }

    @Override
    public int doEndTag() {
        return EVAL_PAGE;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDateFmt() {
        return dateFmt;
    }

    public void setDateFmt(String dateFmt) {
        this.dateFmt = dateFmt;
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
