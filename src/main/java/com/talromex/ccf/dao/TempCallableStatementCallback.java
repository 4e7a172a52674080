/*
 * Instead of binding a value, registers the parameter position as an output parameter with the
 * given SQL type.
 */
package com.talromex.ccf.dao;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.SqlTypeValue;

/**
 * 存储过程的返回参数(ret)：登记为输出参数
 */
public class TempCallableStatementCallback implements SqlTypeValue {

	/**
	 * ps must actually be a CallableStatement, or the cast fails; typeName is ignored.
	 */
	public void setTypeValue(PreparedStatement ps, int paramIndex, int sqlType, String typeName)
			throws SQLException {
		((CallableStatement) ps).registerOutParameter(paramIndex, sqlType);
	}
}
