/*
 * Sends tree grid data requests through the gateway and checks the XML rows that come back. A tree
 * grid tag is first rendered with a statement or a table name in the shared TagPage.SESSION, and
 * the requests then use that same session. A statement or table that no rendered tag named yields
 * an empty response. The second test checks that a tree grid request never reaches a
 * ContextBaseServlet's handleRequest.
 */
package com.talromex.ccf.ui.treegrid;

import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.cc.ccf.request.ContextBaseServlet;
import com.talromex.ccf.ui.tag.lib.TreeGridTag;
import com.talromex.ccf.web.Gateway;
import com.talromex.eap.tag.TagPage;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

public class TreeGridTest {

	/**
	 * params alternate name and value, so they must come in pairs.
	 */
	static String get(String... params) throws Exception {
		TestDb.jdbc();
		MockHttpServletRequest request = Gateway.request("/treegrid/TreeGridServlet");
		// The request uses the session the tag was rendered in, so the statements and tables it
		// registered there are found.
		request.setSession(TagPage.SESSION);
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		return Gateway.call(request);
	}

	/** The page's tree grid tag, rendered in the session its widget then asks for rows in. */
	static void page(String sql, String table) throws Exception {
		TreeGridTag tag = new TreeGridTag();
		tag.setSql(sql);
		tag.setTableName(table);
		tag.setHeader("名称,编码");
		TagPage.render(tag);
	}

	@Test
	public void tableAndSqlRowsNestUnderTheirParents() throws Exception {
		String sql = "select * from framedepartment where fram_seq between 9001 and 9004 order by fram_seq";
		page(sql, null);
		page(null, "framedepartment");
		String row = "<row id=\"%s\"><cell><![CDATA[%s]]></cell><cell><![CDATA[%s]]></cell>";
		// Rows nest by relationId: 9002, 9003 and 9004 have 9001 as parent, so each closes inside
		// 9001's row, and the cells follow the fields order, name then code.
		String tree = String.format(row, 9001, "测试总部", "T01") + String.format(row, 9002, "研发部", "T01001") + "</row>"
				+ String.format(row, 9003, "市场部", "T01002") + "</row>" + String.format(row, 9004, "撤销部", "T01003")
				+ "</row></row>";
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows>" + tree + "</rows>",
				get("sql", sql, "primaryId", "fram_seq", "relationId", "para_seq", "fields", "dept_name,fram_code"));
		String table = get("table", "framedepartment", "primaryId", "fram_seq", "relationId", "para_seq", "fields",
				"dept_name,fram_code");
		// The table request may return more rows, so only the department subtree is required.
		assertTrue(table, table.contains(tree));
		// without fields there is nothing to render
		assertEquals("", get("table", "framedepartment", "primaryId", "fram_seq"));
		// a statement or table no tree grid tag gave the page does not run
		assertEquals("", get("sql", "select * from frameuser", "primaryId", "user_code", "fields", "user_name"));
		assertEquals("", get("table", "frameuser", "primaryId", "user_code", "fields", "user_name"));
	}

	@Test
	public void treeGridRequestsRunNothingElse() throws Exception {
		// A one-element array lets the anonymous servlet record that handleRequest ran.
		final boolean[] ran = { false };
		ContextBaseServlet servlet = new ContextBaseServlet() {
			protected void handleRequest() {
				ran[0] = true;
			}
		};
		servlet.init(new MockServletConfig());
		servlet.service(Gateway.request("/treegrid/TreeGridServlet"), new MockHttpServletResponse());
		assertFalse(ran[0]);
	}
}
