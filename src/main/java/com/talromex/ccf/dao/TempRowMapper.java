/*
 * Maps each result row to a HashMap keyed by column label, so the column order is not kept.
 */
package com.talromex.ccf.dao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * 存储过程结果集的默认行映射：每行为一个以字段名为key的Map
 */
public class TempRowMapper implements RowMapper {

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		Map<String, Object> row = new HashMap<String, Object>();
		// JDBC columns are numbered from 1. getColumnLabel returns the alias when one is given,
		// and a duplicate label overwrites the earlier column's value.
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			row.put(meta.getColumnLabel(i), rs.getObject(i));
		}
		return row;
	}
}
