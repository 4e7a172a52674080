/*
 * Turns a SQL text with optional sections into a statement with ? placeholders and a matching list
 * of values. getSql splits the text into sections and parses each with NamedParameterUtil.prepare.
 * It keeps a section that has no named parameters, or one whose parameters all have non-null
 * values in the map, and it collects the kept names in order. getParamters then reads values in
 * that order, so it must be called after getSql.
 */
package com.talromex.ccf.dao.jdbc.dynasql;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ParsedSql {
	private String originalSql;
	private List<String> parameterNames;

	ParsedSql(String originalSql) {
		this.parameterNames = new ArrayList<String>();
		this.originalSql = originalSql;
	}

	String getOriginalSql() {
		return originalSql;
	}

	void addNamedParameter(String parameterName, int startIndex, int endIndex) {
		this.parameterNames.add(parameterName);
	}
	/**
	 * 获取命名参数的名称，应该和参数个数一致并且按当前循环的顺序排列
	 * @return
	 */
	List<String> getParameterNames() {
		return parameterNames;
	}
	/**
	 * 按参数名称从map中取参数值，缺少的参数在getSql的时候已经检查过了。
	 * @param params(map对象存储)
	 * @return
	 */
	Object[] getParamters(Map params) {
		Object[] list = new Object[parameterNames.size()];
		for(int i=0;i<parameterNames.size();i++){
			// A name missing from the map gives null in its slot, and a name that repeats gets a
			// slot for each time it appears.
			list[i] = params.get(parameterNames.get(i));
		}
		return list;
	}

	/**
	 * 将sql中的参数名替换为问号
	 * @return
	 */
	private String substitueNamedParameters() {
		String sql = originalSql;
		for(int i=0;i<parameterNames.size();i++){
			String param = parameterNames.get(i);
			// Changes every occurrence of :param at once, but not a longer name that starts with param.
			sql = sql.replaceAll(":" + Pattern.quote(param) + "(?!\\p{javaJavaIdentifierPart})", "?");
		}
		return sql;
	}

	/**
	 * 将参数中的表达式提取出来
	 * @return
	 */
	private List<StringBuffer> splitELTag() {
		char[] sqlArray = originalSql.toCharArray();
		List<StringBuffer> sections = new ArrayList<StringBuffer>(); 
		StringBuffer sb = new StringBuffer("");
		for(int i=0;i<sqlArray.length;i++){
			
			// Each '#' or '}' ends a section and each '{' is dropped, so "a #{b :x} c" gives the
			// sections "a ", "b :x" and " c".
			if(sqlArray[i]=='#'||sqlArray[i]=='}'){
				if(sb.length()>0){
					sections.add(sb);
				}
				sb = new StringBuffer("");
			}else if(sqlArray[i]=='{'){
				//跳过左花括号
			}else{
				sb.append(sqlArray[i]);
			}
		}
		if(sb.length()>0){
			sections.add(sb);
		}
		return sections;
	}
	/**
	 * 获取替换参数后的新SQL
	 * @param params 参数map
	 * @return
	 */
	public String getSql(Map<String,Object> params){
		List<StringBuffer> sections = splitELTag();
		StringBuffer sql = new StringBuffer();
		// The list is reset on each call so that a second getSql does not add to the names left by
		// the first.
		parameterNames.clear();
		for(int i=0;i<sections.size();i++){
			String s = sections.get(i).toString();
			
			ParsedSql ps = NamedParameterUtil.prepare(s);
			List<String> list = ps.getParameterNames();
			//如果没有参数
			if(list.size()==0){
				sql.append(ps.originalSql);
			}else{
				//是否有非空的参数
				boolean namedParameterNotNull = true;
				for(int j=0;j<list.size();j++){
					// With params {x=1}, the section "b :x and :y" is left out because y is
					// absent.
					if(params.get(list.get(j))==null){
						namedParameterNotNull = false;
						break;
					}
				}
				if(namedParameterNotNull){
					sql.append(ps.substitueNamedParameters());
					parameterNames.addAll(ps.parameterNames);
				}
			}
		}
		return sql.toString();
	}

	public String toString() {
		return originalSql;
	}

}
