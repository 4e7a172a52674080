/*
 * Decodes text escaped by JavaScript escape(): each %XX or %uXXXX becomes the char with that hex
 * code, and any malformed sequence stays as written.
 */
package com.talromex.ccf.ui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 还原浏览器JavaScript escape()编码的文本：%XX 与 %uXXXX 转回字符，其余原样保留
 */
public class JavaEscape {
	private static final Pattern ESCAPED = Pattern.compile("%u([0-9a-fA-F]{4})|%([0-9a-fA-F]{2})");

	public static String unescape(String src) {
		if (src == null)
			return null;
		Matcher m = ESCAPED.matcher(src);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String hex = m.group(1) != null ? m.group(1) : m.group(2);
			// quoteReplacement stops a decoded '$' or '\\' from being read as a group reference by
			// appendReplacement.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(hex, 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
