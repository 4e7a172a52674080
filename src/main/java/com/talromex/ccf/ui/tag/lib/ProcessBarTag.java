/*
 * Draws a horizontal progress bar as nested tables: a filled cell sized to the percentage, a white
 * cell for the rest, and the percentage in red beside it. A parse failure propagates out of
 * doStartTag.
 */
package com.talromex.ccf.ui.tag.lib;

public class ProcessBarTag extends CCFTag {

	private static final long serialVersionUID = 1L;
	
	String width;
    String value;

    public void setWidth(String value) {
        this.width = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWidth() {
        return this.width;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int doStartTag() {
        // The value must end in one unit character such as "%", which is cut off ("45%" gives
        // "45"), and empty means 100. The field is overwritten, so the instance keeps the stripped
        // value; null throws.
        if (this.value.equals(""))
            this.value = "100";
        else
            this.value = this.value.substring(0, this.value.length() - 1);
        // For "45%": rest = 100 - 45 = 55, printed as "55.0".
        double rest = 100 - Double.parseDouble(value);
        // The outer table is 30 wider than the bar to leave room for the label, e.g. width "200"
        // gives 230; non-numeric text throws NumberFormatException.
        int widthT = Integer.parseInt(this.width) + 30;

        this.print("<table width='" + widthT + "' border='0' cellpadding='0' cellspacing='0'>" + "<tr>\r\n"
            + "<td>\r\n" + "<table width='" + width + "' border='0' cellpadding='0' cellspacing='0'"
            + " class='graphborder'>\r\n" + "\t<tr>\r\n" + "\t\t<td>\r\n"
            + "\t\t<table width='100%' border='0' cellpadding='0' cellspacing='0' >\r\n" + "\t\t\t<tr>\r\n"
            + "\t\t\t\t<td class='clearbar' width='" + value + "%'>" + "<img height='9' width='1'></td>\r\n"
            + "\t\t\t\t<td style='background-color: #ffffff' width=' " + rest + "%'></td>\r\n" + "\t\t\t</tr>\r\n"
            + "\t\t</table>\r\n" + "\t\t</td>\r\n" + "\t</tr>\r\n" + "</table>\r\n" + "</td>\r\n"
            + "<td><font style='color:red;font-size:10px'>" + this.value + "%</font></td>\r\n" + "</tr>\r\n"
            + "</table>\r\n");

        return SKIP_BODY;
    }
}
