/*
 * Stand-in for the platform's date helper: the platform is not part of this project.
 */
package com.talromex.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static Date fromDateString(String value, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(value);
	}
}
