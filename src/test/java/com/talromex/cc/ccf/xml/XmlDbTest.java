/*
 * Reads the platform config XML under EAP_HOME as rows, one per matching element, with that
 * element's attributes as entries.
 */
package com.talromex.cc.ccf.xml;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class XmlDbTest {

	@Test
	public void queriesElementsAsRowsOfAttributes() throws Exception {
		XMLDB db = new XMLDB(System.getProperty("EAP_HOME") + "/eapserver/config/openEAPConfig.xml");
		List<Map<String, String>> rows = db.queryForList("//Domains/Domain/Datasource", new EntrySetter() {
			// Upper-casing the keys is why the asserts look up DATASOURCE-NAME and DATABASE-TYPE.
			public String setKey(String key) {
				return key.toUpperCase();
			}

			public Object setValue(Object value) {
				return value;
			}
		});
		assertEquals(1, rows.size());
		assertEquals("openEAP_DS", rows.get(0).get("DATASOURCE-NAME"));
		assertEquals("MySQL", rows.get(0).get("DATABASE-TYPE"));
	}
}
