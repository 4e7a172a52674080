/*
 * Standalone check that sets the home and debug system properties and loads the server config XML
 * through XMLDB. It then queries the Datasource elements with attribute names upper-cased and
 * prints the result.
 */
package com.talromex.cc.ccf.xml;

import com.talromex.eap.core.config.SystemConfig;

import java.util.List;

import org.dom4j.DocumentException;

public class XmlDbTester {

	public static void main(String[] args) throws DocumentException {
        System.setProperty("EAP_HOME", "f:/tomcat");
        System.setProperty("EAP_DEBUG", "true");
        String file = SystemConfig.getEAPHome() + "/eapserver/config/openEAPConfig.xml";
        XMLDB db = new XMLDB(file);
        List list = db.queryForList("//Datasource", new EntrySetter() {
			public String setKey(String key) {
				return key.toUpperCase();
			}

			public Object setValue(Object value) {
				return value;
			}
        });
        
        System.out.println(list);
	}
}
