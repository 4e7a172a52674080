/*
 * Runs named-parameter SQL, which may contain optional #{...} sections, against the JdbcTemplate
 * that DaoFactory returns for a module. Each query prepares the text with NamedParameterUtil, lets
 * ParsedSql build the final SQL for the given map, logs it and then binds the positional values.
 * getSql must be called before getParamters, because getSql rebuilds the name list that
 * getParamters reads.
 */
package com.talromex.ccf.dao.jdbc.dynasql;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.eap.tag.log.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p>Title: DynamicSQL</p>
 * <p>Description: 动态SQL的实现类</p>
 * @see JdbcTemplate
 * @see NamedParameterUtil 封装了获取命名参数的方法
 * @see ParsedSql 封装了获取表达式的方法
 */

public class DynamicSQL {
	private JdbcTemplate jdbc ;

	public DynamicSQL(String module){
		this.jdbc = DaoFactory.getJdbc(module);
	}
	
	public DynamicSQL(String module,String dsName){
		this.jdbc = DaoFactory.getJdbc(module,dsName);
	}
	
	public List queryForList(String sql, Map<String, Object> params) {
		ParsedSql psql = NamedParameterUtil.prepare(sql);
		String ql = psql.getSql(params);
		LogFactory.getLogger().debug(ql);
		return jdbc.queryForList(ql, psql.getParamters(params));
	}
	
	public Map queryForMap(String sql, Map<String, Object> params) {
		ParsedSql psql = NamedParameterUtil.prepare(sql);
		String ql = psql.getSql(params);
		LogFactory.getLogger().debug(ql);
		return jdbc.queryForMap(ql, psql.getParamters(params));
	}
	
	public static void main(String[] args){
		System.setProperty("EAP_HOME", "f:/tomcat");
		System.setProperty("EAP_DEBUG", "true");
		System.setProperty("ECLIPSE_HOME", "f:/eclipse");
		// Here the #{...} section stays only if FLOW_NAME has a non-null value; excessParameter is
		// never referenced, so it is ignored.
		String sql = "select FLOW_ID, FLOW_NAME from BPM_FLOW where FLOW_ID = :FLOW_ID #{and FLOW_NAME like :FLOW_NAME}";
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("FLOW_ID", "001");
		params.put("FLOW_NAME", "complaint");
		params.put("excessParameter", "123");
		
		System.out.println(new DynamicSQL("jbpm").queryForList(sql, params));
	}
}
