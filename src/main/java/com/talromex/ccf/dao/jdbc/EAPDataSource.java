/*
 * A Spring data source that passes every connection request to RuntimeUtils.getDbConnection with
 * the module name and data source name.
 */
package com.talromex.ccf.dao.jdbc;

import com.talromex.ccf.env.RuntimeUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * <p>Title: EAPDataSource</p>
 * <p>Description: 模块数据源：平台模式下取模块(或其数据源别名)在EAP容器中的连接，调试模式下取调试数据源的连接</p>
 */
public class EAPDataSource extends AbstractDataSource {

	private String moduleName;

	/**
	 * The single-argument constructor leaves this as the empty string.
	 */
	private String dsName = "";

	public EAPDataSource(String moduleName) {
		this.moduleName = moduleName;
	}

	public EAPDataSource(String moduleName, String dsName) {
		this.moduleName = moduleName;
		this.dsName = dsName;
	}

	public Connection getConnection() throws SQLException {
		try {
			return RuntimeUtils.getDbConnection(moduleName, dsName);
		} catch (SQLException e) {
			// SQLExceptions pass through unchanged; any other exception is wrapped with its
			// message and cause.
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public Connection getConnection(String username, String password) throws SQLException {
		// The credentials are ignored; this returns the same connection as getConnection().
		return getConnection();
	}
}
