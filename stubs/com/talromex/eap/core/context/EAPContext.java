/*
 * Stand-in for the openEAP platform's EAPContext: the platform is not part of this project.
 * Data sources are the Datasource elements of openEAPConfig.xml (Driver, Url, User, Password),
 * opened through the JDBC driver they name.
 */
package com.talromex.eap.core.context;

import com.talromex.eap.core.config.SystemConfig;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.dom4j.Element;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class EAPContext {

	public static Connection getConnection(String dsName) throws SQLException {
		DataSource ds = getDataSource(dsName);
		if (ds == null)
			throw new SQLException("平台数据源[" + dsName + "]不存在");
		return ds.getConnection();
	}

	/** Looks up a data source by its JNDI name (with or without the web server's prefix). */
	public static Object lookup(String name) throws NamingException {
		String dsName = name;
		for (String prefix : new String[] { "java:comp/env/", "java:" }) {
			if (dsName.startsWith(prefix))
				dsName = dsName.substring(prefix.length());
		}
		DataSource ds = getDataSource(dsName);
		if (ds == null)
			throw new NameNotFoundException(name);
		return ds;
	}

	private static DataSource getDataSource(String dsName) {
		Element el = (Element) SystemConfig.getConfigDocument().selectSingleNode(
				"//Domains/Domain/Datasource[@Datasource-name='" + dsName + "']");
		if (el == null)
			return null;
		DriverManagerDataSource ds = new DriverManagerDataSource(el.attributeValue("Url"),
				el.attributeValue("User"), el.attributeValue("Password"));
		ds.setDriverClassName(el.attributeValue("Driver"));
		return ds;
	}
}
