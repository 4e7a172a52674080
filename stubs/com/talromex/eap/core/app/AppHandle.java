/*
 * Stand-in for the openEAP platform's AppHandle: the platform is not part of this project.
 * A module is an Application element of openEAPConfig.xml: its default data source
 * (Datasource-name), its data source aliases (Datasource-ref) and its properties (Property).
 */
package com.talromex.eap.core.app;

import com.talromex.eap.core.config.SystemConfig;
import com.talromex.eap.core.context.EAPContext;

import java.sql.Connection;
import java.sql.SQLException;

import org.dom4j.Element;

public class AppHandle {

	private Element application;

	private AppHandle(Element application) {
		this.application = application;
	}

	public static AppHandle getHandle(String moduleName) {
		Element el = (Element) SystemConfig.getConfigDocument().selectSingleNode(
				"//Applications/Application[@name='" + moduleName + "']");
		if (el == null)
			throw new IllegalArgumentException("平台未配置模块[" + moduleName + "]");
		return new AppHandle(el);
	}

	/** The module's default data source. */
	public String getDatasourceName() {
		return application.attributeValue("Datasource-name");
	}

	/** The data source the module names with this alias; null for an unknown alias. */
	public String getDatasourceName(String alias) {
		Element ref = (Element) application.selectSingleNode("Datasource-ref[@alias='" + alias + "']");
		return ref == null ? null : ref.attributeValue("Datasource-name");
	}

	public Connection getConnection() throws SQLException {
		return EAPContext.getConnection(getDatasourceName());
	}

	public Connection getConnection(String alias) throws SQLException {
		return EAPContext.getConnection(getDatasourceName(alias));
	}

	public String getProperty(String key) {
		Element prop = (Element) application.selectSingleNode("Property[@name='" + key + "']");
		return prop == null ? null : prop.attributeValue("value");
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}
}
