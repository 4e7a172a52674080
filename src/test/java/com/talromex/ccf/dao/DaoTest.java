/*
 * Exercises DaoFactory templates, transactional batches, stored procedures and DynamicSQL against
 * the test table, whose f1 column the tests fill with dao-prefixed keys. Each test deletes those
 * rows first, so no test sees another's data.
 */
package com.talromex.ccf.dao;

import static org.junit.Assert.*;

import com.talromex.ccf.dao.jdbc.aop.ITransactionTemplate;
import com.talromex.ccf.dao.jdbc.dynasql.DynamicSQL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DaoTest {

	private JdbcTemplate jdbc = DaoFactory.getJdbc();

	@Before
	public void clean() {
		// Only dao-prefixed rows are removed; other rows in test stay.
		jdbc.update("delete from test where f1 like 'dao%'");
	}

	private int count(String f1) {
		return jdbc.queryForInt("select count(*) from test where f1 = ?", f1);
	}

	/**
	 * A row inserted through eaptag with alias eaptag_ds is seen through eaptag2 and through
	 * eaptag with an empty alias, so all three reach the same table.
	 */
	@Test
	public void templatesUseTheModulesDataSourceOrAlias() {
		DaoFactory.getJdbc("eaptag", "eaptag_ds").update("insert into test values('dao1','a')");
		assertEquals(1, DaoFactory.getSimpleJdbc("eaptag2").queryForInt("select count(*) from test where f1 = ?", "dao1"));
		assertEquals(1, DaoFactory.getSimpleJdbc("eaptag", "").queryForInt("select count(*) from test where f1 = 'dao1'"));
	}

	@Test
	public void transactionBatchesCommitTogether() {
		ITransactionTemplate t = DaoFactory.getTransactionTemplate("eaptag", "eaptag_ds");
		// Row i of the value array binds statement i, and each statement's update count comes back
		// in the same position.
		int[] rows = t.batchUpdate(new String[] { "insert into test values(?,?)", "update test set f2 = ? where f1 = ?" },
				new Object[][] { { "dao2", "a" }, { "b", "dao2" } });
		assertArrayEquals(new int[] { 1, 1 }, rows);
		assertEquals("b", jdbc.queryForObject("select f2 from test where f1 = 'dao2'", String.class));
	}

	@Test
	public void transactionBatchesRollBackTogether() {
		ITransactionTemplate t = DaoFactory.getTransactionTemplate("eaptag");
		try {
			t.batchUpdate(new String[] { "insert into test values('dao3','a')", "insert into no_such_table values(1)" });
			fail("the second statement fails");
		} catch (RuntimeException expected) {
		}
		try {
			t.batchUpdate(new String[] { "insert into test values(?,?)", "insert into no_such_table values(?)" },
					new Object[][] { { "dao3", "a" }, { "x" } });
			fail("the second statement fails");
		} catch (RuntimeException expected) {
		}
		assertEquals(0, count("dao3"));
	}

	@Test
	public void storedProcedureGivesOutParametersAndResultSets() {
		jdbc.execute("drop procedure if exists dao_proc");
		// MySQL procedure returning the matching rows ordered by f2 as a result set, then their
		// count into p_count.
		jdbc.execute("create procedure dao_proc(in p_f1 varchar(30), out p_count int, out ret int) begin"
				+ " select f1, f2 from test where f1 = p_f1 order by f2;"
				+ " select count(*) into p_count from test where f1 = p_f1; end");
		jdbc.update("insert into test values('dao4','a'),('dao4','b')");

		SimpleStoredProcedure sp = DaoFactory.getStoredProcedure("eaptag", null, "dao_proc");
		sp.setParameter("p_f1", "dao4");
		sp.setIntegerOutParam("p_count");
		sp.setResultsetOutParam("rows");
		// Out parameters and the result set come back in one map under the names given above.
		Map result = sp.execute();

		assertEquals(2, result.get("p_count"));
		List<Map> rows = (List<Map>) result.get("rows");
		assertEquals(2, rows.size());
		assertEquals("b", rows.get(1).get("f2"));
	}

	@Test
	public void dynamicSqlKeepsSectionsWhoseParametersAreSet() {
		jdbc.update("insert into test values('dao5','a'),('dao5','b')");
		String sql = "select f2 from test where f1 = :F1 #{and f2 = :F2} order by f2";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("F1", "dao5");
		params.put("unused", "x");
		// With F2 unset the #{...} section is dropped, so both dao5 rows match; the extra entry
		// named unused is ignored.
		assertEquals(2, new DynamicSQL("eaptag").queryForList(sql, params).size());

		params.put("F2", "b");
		List<Map> rows = new DynamicSQL("eaptag", "eaptag_ds").queryForList(sql, params);
		assertEquals(1, rows.size());
		assertEquals("b", new DynamicSQL("eaptag").queryForMap(sql, params).get("f2"));
		// F is a prefix of F2
		params.put("F", "dao5");
		// With F = dao5 and F2 = b only one row matches, so :F2 is bound as its own name and not
		// as :F followed by 2.
		assertEquals(1, new DynamicSQL("eaptag").queryForList("select f2 from test where f1 = :F and f2 = :F2", params).size());
	}
}
