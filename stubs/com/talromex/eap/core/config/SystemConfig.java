/*
 * Stand-in for the openEAP platform's SystemConfig: the platform is not part of this project.
 * Reads the EAP home folder (system property or environment variable EAP_HOME) and its
 * eapserver/config/openEAPConfig.xml.
 */
package com.talromex.eap.core.config;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class SystemConfig {

	private static Document config;

	public static String getEAPHome() {
		String home = System.getProperty("EAP_HOME");
		return home != null ? home : System.getenv("EAP_HOME");
	}

	/** The parsed openEAPConfig.xml, read once. */
	public static synchronized Document getConfigDocument() {
		if (config == null) {
			File file = new File(getEAPHome() + "/eapserver/config/openEAPConfig.xml");
			try {
				config = new SAXReader().read(file);
			} catch (Exception e) {
				throw new IllegalStateException("读取平台配置文件失败: " + file, e);
			}
		}
		return config;
	}

	/** TOMCAT, JETTY, ...: the root's WebServer-type attribute. */
	public static String getWebServerType() {
		return getConfigDocument().getRootElement().attributeValue("WebServer-type", "");
	}

	/** Prefix of a data source's JNDI name on this web server. */
	public static String getDSLookupPrefix() {
		return getWebServerType().equalsIgnoreCase("TOMCAT") ? "java:comp/env/" : "java:";
	}
}
