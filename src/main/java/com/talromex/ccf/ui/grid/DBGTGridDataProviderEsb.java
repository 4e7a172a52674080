/*
 * Keeps the constructor SQL as a template and restores SQL from it before each binding, so every
 * query starts from {name} text rather than the previous ? form.
 */
package com.talromex.ccf.ui.grid;

import java.util.Map;

/**
 * 方便SQL中使用{}参数来传递参数信息
 */
public class DBGTGridDataProviderEsb extends DBGTGridDataProviderEx {

	private String template;	// 带{}参数的SQL语句，每次查询由它重新解析

	public DBGTGridDataProviderEsb(String datasourceName, String SQL) {
		super(datasourceName);
		this.SQL = SQL;
		this.template = SQL;
	}
	
	/**
	 * 动态SQL生成
	 */
	@Override
	public String buildQuerySql(Map queryParameters) {
		SQL = template;
		SQL = processSQLByMapParam(queryParameters); 	//解析SQL语句中的参数
		
		return this.SQL;
	}

}
