/*
 * Stand-in for the openEAP platform's JdbcTemplateFactory: the platform is not part of this
 * project.
 */
package com.talromex.eap.jdbc.spring;

import com.talromex.eap.core.context.EAPContext;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class JdbcTemplateFactory {

	/** A template over the platform data source of this name. */
	public static JdbcTemplate getJdbcTemplate(String dsName) throws NamingException {
		return getJdbcTemplate((DataSource) EAPContext.lookup(dsName));
	}

	public static JdbcTemplate getJdbcTemplate(DataSource ds) {
		return new JdbcTemplate(ds);
	}
}
