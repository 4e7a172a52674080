/*
 * Prints a progress bar as an outer bordered table holding two cells whose widths split 100
 * percent, followed by the percentage in small red text.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

public class ProcessTag extends BaseTag {
	private static final long serialVersionUID = 1L;
	String value;

	@Override
	public int doStartTag() {
		// 去掉末尾的百分号，未设或空值按100处理(只改局部变量，标签重用时仍取所设之值)
		String value = this.value == null ? "" : this.value;
		if (value.equals("")) {
			value = "100";
		} else {
			// Drops the last character, which is expected to be the percent sign; e.g. "45%" gives
			// "45" and rest 55.0, while an unset value gives "100" and rest 0.0.
			value = value.substring(0, value.length() - 1);
		}
		double rest = 100 - Double.parseDouble(value);

		String table = "<table style='" + style + "' border='0' cellpadding='0' cellspacing='0'"
				+ " class='graphborder'>\r\n" + "	<tr>\r\n" + "		<td>\r\n"
				+ "		<table width='100%' border='0' cellpadding='0' cellspacing='0' >\r\n" + "			<tr>\r\n"
				+ "				<td class='clearbar' width='" + value + "%'>" + "<img height='9' width='1'></td>\r\n"
				+ "				<td style='background-color: #ffffff' width=' " + rest + "%'></td>\r\n"
				+ "			</tr>\r\n" + "		</table>\r\n" + "		</td>\r\n" + "	</tr>\r\n" + "</table>"
				+ "<p><font style='color:red;font-size:10px'>" + value + "%</font></p>\r\n";
		print(table);
		return SKIP_BODY;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
