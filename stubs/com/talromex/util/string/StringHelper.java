/*
 * Stand-in for the platform's string helper: the platform is not part of this project.
 */
package com.talromex.util.string;

import org.apache.commons.lang.StringUtils;

public class StringHelper {

	/** Replaces every occurrence of find in text. */
	public static String replace(String text, String find, String replacement) {
		return StringUtils.replace(text, find, replacement);
	}
}
