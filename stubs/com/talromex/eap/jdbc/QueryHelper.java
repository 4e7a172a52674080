/*
 * Stand-in for the openEAP platform's QueryHelper: the platform is not part of this project.
 * Runs a query on a platform data source and gives its rows as RowModel objects.
 */
package com.talromex.eap.jdbc;

import com.talromex.ccf.ui.grid.DBUtil;
import com.talromex.ccf.ui.grid.RowModel;
import com.talromex.eap.core.context.EAPContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QueryHelper extends DBUtil {

	private String dsName;
	private int maxRow = 0;
	private int maxQueryTime = 0;

	private QueryHelper(String dsName) {
		this.dsName = dsName;
	}

	public static QueryHelper getDefault(String dsName) {
		return new QueryHelper(dsName);
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	/** Seconds. */
	public void setMaxQueryTime(int maxQueryTime) {
		this.maxQueryTime = maxQueryTime;
	}

	public ArrayList<RowModel> executeQuery(String sql) throws SQLException {
		Connection conn = EAPContext.getConnection(dsName);
		try {
			Statement stmt = conn.createStatement();
			stmt.setMaxRows(maxRow);
			stmt.setQueryTimeout(maxQueryTime);
			return (ArrayList<RowModel>) resultSetToArrayList(stmt.executeQuery(sql),
					maxRow > 0 ? maxRow : Integer.MAX_VALUE);
		} finally {
			conn.close();
		}
	}

	public MetaData getMetaData() throws SQLException {
		Connection conn = EAPContext.getConnection(dsName);
		try {
			return new MetaData(conn.getMetaData().getDatabaseProductName());
		} finally {
			conn.close();
		}
	}

	public static class MetaData {
		public static final int OTHER = 0, ORACLE = 1, SQLSERVER = 2, SYBASE = 3, MYSQL = 4, DB2 = 5;
		private static final String[] PRODUCTS = { "", "oracle", "microsoft sql server", "sybase",
				"mysql", "db2" };

		private String productName;

		MetaData(String productName) {
			this.productName = productName.toLowerCase();
		}

		/** The kind of database the data source's driver talks to (MariaDB counts as MYSQL). */
		public int getDriverType() {
			for (int i = 1; i < PRODUCTS.length; i++) {
				if (productName.startsWith(PRODUCTS[i]))
					return i;
			}
			return productName.startsWith("mariadb") ? MYSQL : OTHER;
		}
	}
}
