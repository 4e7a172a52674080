package com.talromex.ccf.ui.grid;

import java.util.Map;

/**
 * 方便SQL中使用{}参数来传递参数信息
 */
public class DBGTGridDataProviderEsb extends DBGTGridDataProviderEx {

	public DBGTGridDataProviderEsb(String datasourceName, String SQL) {
		super(datasourceName);
		this.SQL = SQL;
	}
	
	/**
	 * 动态SQL生成
	 */
	@Override
	public String buildQuerySql(Map queryParameters) {
		SQL = processSQLByMapParam(queryParameters); 	//解析SQL语句中的参数
		
		return this.SQL;
	}

}
