/*
 * Wraps Spring's StoredProcedure so a caller can name a procedure, declare typed input, output and
 * result-set parameters one call at a time, and then run it. Each setParameter call both declares
 * a parameter and stores its value in the shared map. execute adds a final ret parameter, compiles
 * and passes the map, so every declaration must come before execute. The data source comes from
 * DaoFactory.getJdbc, which falls back to the module's default source when dsName is null or
 * empty.
 */
package com.talromex.ccf.dao;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.SqlReturnResultSet;
import org.springframework.jdbc.object.StoredProcedure;

/**
 * 自定义创建的存储过程类
 */
public class SimpleStoredProcedure extends StoredProcedure {

	/**
	 * Input values keyed by parameter name and handed whole to execute(Map). A repeated name keeps
	 * only its last value.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * The no-argument form leaves the data source and SQL unset, and Spring requires both before
	 * compile.
	 */
	public SimpleStoredProcedure() {
	}

	public SimpleStoredProcedure(String appName, String dsName, String procedureName) {
		this.setDataSource(DaoFactory.getJdbc(appName, dsName).getDataSource());
		// For a StoredProcedure the SQL is the procedure name, and Spring builds the call from it
		// and the declared parameters.
		this.setSql(procedureName);
	}

	/**
	 * 执行该存储过程
	 * 
	 * @return 存储过程所有的返回结果集
	 */
	public Map execute() {
		// -10 is a driver-specific cursor type code
		this.declareParameter(new SqlParameter("ret", -10));
		// Spring refuses new declarations once the object is compiled, so each instance can run
		// execute only once.
		map.put("ret", new TempCallableStatementCallback());
		this.compile();

		// Returns Spring's output map, keyed by the names of the output and result-set parameters.
		return this.execute(map);
	}

	/**
	 * 设置字符型输人参数，参数名为: param.参数数据值为 value
	 * 
	 * @param param
	 * @param value
	 */
	public void setParameter(String param, String value) {
		// Parameters are bound by position in declaration order, so calls must follow the
		// procedure's argument order.
		this.declareParameter(new SqlParameter(param, Types.VARCHAR));
		map.put(param, value);
	}

	/**
	 * 设置实型型输人参数，参数名为: param.参数数据值为 value
	 * 
	 * @param param
	 * @param value
	 */
	public void setParameter(String param, Double value) {
		this.declareParameter(new SqlParameter(param, Types.DOUBLE));
		map.put(param, value);
	}

	/**
	 * 设置整数型输人参数，参数名为: param.参数数据值为 value
	 * 
	 * @param param
	 * @param value
	 */
	public void setParameter(String param, Integer value) {
		this.declareParameter(new SqlParameter(param, Types.INTEGER));
		map.put(param, value);
	}

	/**
	 * Returns the same list as the superclass; the override only widens it to a raw List.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getDeclaredParameters() {
		return super.getDeclaredParameters();
	}

	/**
	 * 设置字符型输出参数，参数名param
	 * 
	 * @param param
	 */
	public void setStringOutParam(String param) {

		this.declareParameter(new SqlOutParameter(param, Types.VARCHAR));
	}

	/**
	 * 设置实型型输出参数，参数名param
	 * 
	 * @param param
	 */
	public void setDoubleOutParam(String param) {
		this.declareParameter(new SqlOutParameter(param, Types.DOUBLE));
	}

	/**
	 * 设置整数型输出参数，参数名param
	 * 
	 * @param param
	 */
	public void setIntegerOutParam(String param) {
		this.declareParameter(new SqlOutParameter(param, Types.INTEGER));
	}

	/**
	 * 设置结果数据集输出参数，参数名param,与之配合的是RowMapper结果集映射插件
	 * 
	 * @param param
	 */
	public void setResultsetOutParam(String param, RowMapper rowMap) {
		// Each row of the returned result set goes through rowMap, and the list of mapped rows
		// appears in the output map under param.
		this.declareParameter(new SqlReturnResultSet(param, rowMap));
	}

	/**
	 * 设置结果数据集输出参数，参数名param
	 * 
	 * @param param
	 */
	@SuppressWarnings("unchecked")
	public void setResultsetOutParam(String param) {
		// Same as the form above, but rows are mapped by this package's TempRowMapper.
		this.declareParameter(new SqlReturnResultSet(param,
				new TempRowMapper()));
	}

}
