/*
 * Scans the SQL once and records each :name with its start and end index in a ParsedSql, skipping
 * quoted text and double colons.
 */
package com.talromex.ccf.dao.jdbc.dynasql;

/**
 * <p>Title: NamedParameterUtil</p>
 * <p>Description: 取出SQL中的命名参数(:name)，单引号内的文字和::不算</p>
 */
public class NamedParameterUtil {

	public static ParsedSql prepare(String sql) {
		ParsedSql parsedSql = new ParsedSql(sql);
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				// Each quote flips the state, so 'it''s :x' flips on, off, on, and :x stays inside
				// a quote and is ignored.
				quoted = !quoted;
			} else if (!quoted && c == ':') {
				int j = i + 1;
				// Both characters of "::" are skipped, so a cast such as col::int is not taken as
				// a parameter.
				if (j < sql.length() && sql.charAt(j) == ':') {
					i = j;
					continue;
				}
				// For "id = :id and" the name is "id"; i is the index of ':' and j the exclusive
				// end.
				while (j < sql.length() && Character.isJavaIdentifierPart(sql.charAt(j)))
					j++;
				// A lone ':' followed by a non-identifier character is left as plain text.
				if (j > i + 1) {
					parsedSql.addNamedParameter(sql.substring(i + 1, j), i, j);
					// Setting i to j - 1 lets the loop's i++ resume at the first character after
					// the name.
					i = j - 1;
				}
			}
		}
		return parsedSql;
	}
}
