/*
 * Gives tests the default JdbcTemplate and loads fixture.sql into its data source on the first
 * call only.
 */
package com.talromex;

import com.talromex.ccf.dao.DaoFactory;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/** Loads the tests' rows (fixture.sql) into the local database, once a run. */
public class TestDb {

	private static boolean loaded;

	/**
	 * Synchronized so two first calls at once cannot both run the script.
	 */
	public static synchronized JdbcTemplate jdbc() {
		JdbcTemplate jdbc = DaoFactory.getJdbc();
		// If the script throws, loaded stays false and the next call runs it again.
		if (!loaded) {
			ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
			populator.addScript(new ClassPathResource("fixture.sql"));
			DatabasePopulatorUtils.execute(populator, jdbc.getDataSource());
			loaded = true;
		}
		return jdbc;
	}
}
