/*
 * Turns a column name into a camelCase property name; the table argument is not used.
 */
package com.talromex.ccf.orm.utils.hibernatetool;

/**
 * 默认转换策略：按下划线等非字母数字的字符分词，转为首字母小写的驼峰名，
 * 如 USER_NAME、user_name、userName 都转为 userName
 */
public class DefaultReverseEngineeringStrategy implements ReverseEngineeringStrategy {

	/**
	 * USER_NAME is not mixed case, so it becomes "user"+"Name" = "userName". The mixed-case
	 * userName stays "userName", and ADDR_2 becomes "addr2".
	 */
	public String columnToPropertyName(String table, String column) {
		// 全大写或全小写的字段名按分词重排大小写，大小写混合的保留原样
		boolean mixedCase = !column.equals(column.toUpperCase()) && !column.equals(column.toLowerCase());
		StringBuilder sb = new StringBuilder();
		// A leading separator yields an empty first token, as "_ID" splits to ["", "ID"]; that
		// token is skipped.
		for (String word : column.split("[^A-Za-z0-9]+")) {
			if (word.length() == 0)
				continue;
			String rest = word.substring(1);
			// Only the first word that is appended starts lower case; every later word starts
			// upper case.
			sb.append(sb.length() == 0 ? Character.toLowerCase(word.charAt(0)) : Character.toUpperCase(word.charAt(0)));
			sb.append(mixedCase ? rest : rest.toLowerCase());
		}
		return sb.toString();
	}
}
