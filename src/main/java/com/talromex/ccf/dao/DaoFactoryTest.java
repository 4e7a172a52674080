/*
 * Manual driver for DaoFactory. Its static methods run batch inserts, a count query with a named
 * parameter, and batch updates against fixed tables. main sets EAP system properties and then runs
 * testInsert2.
 */
package com.talromex.ccf.dao;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import com.talromex.ccf.dao.jdbc.aop.ITransactionTemplate;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

public class DaoFactoryTest {

	private JdbcTemplate jdbcTemplate;

	public DaoFactoryTest() {
		this.jdbcTemplate = new JdbcTemplate();
	}

	public DaoFactoryTest(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate.setDataSource(dataSource);
	}

	public static void testInsert() throws Exception {
		ITransactionTemplate itt = DaoFactory.getTransactionTemplate("eaptag",
				null);
		// Two statement strings are paired with two rows of two values, one value for each
		// placeholder in each statement.
		itt.batchUpdate(new String[] { "insert into test values(?,?)",
				"insert into test values(?,?)" }, new String[][] {
				{ "SX_00018", "test" }, { "SX_00018", "test" } });
	}

	public static void testInsert2() throws Exception {
		// A null data source name makes getJdbc build the template from the module name alone.
		JdbcTemplate jdbc = DaoFactory.getJdbc("eaptag", null);
		jdbc.batchUpdate(new String[] {
				"insert into test values('SX_00018','test')",
				"insert into test values('SX_00018','test')" });
	}
	
	public static void testQuery(){
		// The name :userCode is filled from the map by name, and z% matches every u_name that
		// starts with z.
		String sql = "select count(1) from users where u_name like :userCode";
		
		Map<String,String> args = new HashMap<String,String>();
		args.put("userCode","z%");
		SimpleJdbcTemplate t = DaoFactory.getSimpleJdbc("eaptag");
		// queryForInt returns the single count value from the query.
		System.out.println(t.queryForInt(sql,args));
	}

	public static void testUpdate(){
		String  module = "test";
		JdbcTemplate jdbc = DaoFactory.getJdbc(module);
		String[] sql = {"update test set f2='vendor' where f1='SX_00015'",
						"update test set f2='123' where f1='SX_00015'"
		};
		// Both updates hit the same row in array order, so f2 ends as 123.
		jdbc.batchUpdate(sql);
	}
	
	public static void main(String[] args) throws Exception {
		System.setProperty("EAP_DEBUG", "true");
		System.setProperty("EAP_HOME", "f:/openEAP318");
		System.setProperty("ECLIPSE_HOME","f:/eclipse");
		testInsert2();
	}
}
