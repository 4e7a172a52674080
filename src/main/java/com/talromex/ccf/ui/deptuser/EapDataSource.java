/*
 * Supplies JDBC connections for the tree handlers. Normally they come from the EAP context's
 * "openEAP_DS" source; when the EAP_DEBUG system property is set, they come straight from a fixed
 * Oracle thin URL through DriverManager. Only the connection methods do any work, and the
 * log-writer and timeout methods are inert.
 */
package com.talromex.ccf.ui.deptuser;

import com.talromex.eap.core.context.EAPContext;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.sql.DataSource;

public class EapDataSource implements DataSource {
	
	public Connection getConnection() throws SQLException {
		// The user name and password arguments are ignored by both branches.
		return this.getConnection(null, null);
	}
	
	public Connection getConnection(final String username, final String password) throws SQLException {
		try {
			if(System.getProperty("EAP_DEBUG")==null){
				return EAPContext.getConnection("openEAP_DS");
			} else {
				// Loads the Oracle driver class so that DriverManager can find it.
				Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
				
				Properties props = new Properties();
				props.put("user", "DB_USER");
	            props.put("password", "DB_PASSWORD");
				props.put("LANGUAGE", "chinese"); 
				props.put("CHARSET", "eucgb");
		        
				return DriverManager.getConnection("jdbc:oracle:thin:@203.0.113.10:1521:ORCL", props);
			}
		} catch(Exception e) {
			// Any failure becomes an SQLException that carries only the original message, without
			// the cause.
			throw new SQLException(e.getMessage());
		}
	}

	public int getLoginTimeout() throws SQLException {return 0;}

	public PrintWriter getLogWriter() throws SQLException {return null;}

	public void setLoginTimeout(int seconds) throws SQLException {}

	public void setLogWriter(PrintWriter out) throws SQLException {}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("getParentLogger");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("EapDataSource is not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
