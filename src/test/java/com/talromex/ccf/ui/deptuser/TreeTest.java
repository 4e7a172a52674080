/*
 * Exercises the department tree endpoints against the test database: the tree data servlet's
 * child, search and whole-tree actions, how ids with quotes and handler classes are treated, the
 * SQL dialect's search statement, the handler's database-type lookup and the user search handler.
 * Every servlet case starts from request(action), which fixes the handler class, table and id/name
 * columns, then adds its own parameters and reads the text answer through get. TestDb.jdbc() is
 * called once before any test runs.
 */
package com.talromex.ccf.ui.deptuser;

import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.ccf.web.Gateway;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class TreeTest {

	@BeforeClass
	public static void load() {
		// Called here only for its effect on the test database; the template it returns is not
		// kept.
		TestDb.jdbc();
	}

	/**
	 * Builds a request for /deptuser/tree/<action> with the parameters every case shares. The ids
	 * in the assertions grow by three characters per level (T01, T01001, T05001001), which is the
	 * length given as nodeIdFieldLength.
	 */
	static MockHttpServletRequest request(String action) throws Exception {
		MockHttpServletRequest request = Gateway.request("/deptuser/tree/" + action);
		request.addParameter("dataHandler", TreeDataHandler.class.getName());
		request.addParameter("tableName", "framedepartment");
		request.addParameter("nodeIdField", "fram_code");
		request.addParameter("nodeNameField", "dept_name");
		request.addParameter("nodeIdFieldLength", "3");
		return request;
	}

	static String get(MockHttpServletRequest request) throws Exception {
		return Gateway.call(request);
	}

	@Test
	public void treeDataServletAnswersChildrenSearchesAndTheWholeTree() throws Exception {
		MockHttpServletRequest request = request("getchild");
		request.addParameter("parentId", "T01");
		request.addParameter("nodeFilterCondition", "dept_status=1");
		// nodeFilterCondition dept_status=1 leaves out T01003, which the unfiltered getall answer
		// below does list under T01.
		assertEquals("[{ni : 'T01001',nn : '研发部'},{ni : 'T01002',nn : '市场部'}]", get(request));
		// Without parentId the same request answers the top level, where a node that has children
		// carries hc : '1'.
		request.removeParameter("parentId");
		assertTrue(get(request).contains("{ni : 'T01',nn : '测试总部',hc : '1'}"));

		// the search condition arrives in the browser's escape() form
		request = request("dosearch");
		request.addParameter("searchValue", "dept_name%20like%20%27%25%u7814%u53D1%25%27");
		request.addParameter("defaultRootId", "T01");
		// The answer joins the root id and the matching node's id with $.
		assertEquals("T01$T01001", get(request));

		// TreeServlet hands a request with an action over to TreeDataServlet
		request = request("");
		// The path has no action segment, so the action parameter picks the whole-tree answer;
		// doGet is called on a new TreeServlet directly, not through the gateway.
		request.addParameter("action", "getall");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new TreeServlet().doGet(request, response);
		// This request sets no nodeFilterCondition, so T01003 is listed with the other children
		// nested in cn.
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("{ni : 'T01',nn : '测试总部',"
				+ "cn : [{ni : 'T01001',nn : '研发部'},{ni : 'T01002',nn : '市场部'},{ni : 'T01003',nn : '撤销部'}]}"));
		// each level under its own parent
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("{ni : 'T05',nn : '分部',"
				+ "cn : [{ni : 'T05001',nn : '分部一处',cn : [{ni : 'T05001001',nn : '分部一科'}]}]}"));

		request = request("getchild");
		// With dataHandler removed, the answer is an error text naming the missing parameter, read
		// like any other answer.
		request.removeParameter("dataHandler");
		assertTrue(get(request).contains("The parameter [dataHandler] is null"));
	}

	/**
	 * Records in the static made whether any instance was ever constructed; it starts false and
	 * nothing resets it, so the assertion below proves the handler check rejects the class without
	 * creating it.
	 */
	public static class NotAHandler {
		static boolean made;

		public NotAHandler() {
			made = true;
		}
	}

	@Test
	public void idsWithQuotesNullAttributesAndOtherClassesAreHandled() throws Exception {
		// ids and values are sent as parameters: a quote in them is plain text
		MockHttpServletRequest request = request("getchild");
		request.addParameter("parentId", "T'01");
		// No row has the id T'01, so the answer is an empty JSON list.
		assertEquals("[]", get(request));
		request = request("dosearch");
		request.addParameter("searchValue", "dept_name%20like%20%27%25%u7814%u53D1%25%27");
		request.addParameter("defaultRootId", "T'01");
		// A search under a root id that matches nothing answers an empty string.
		assertEquals("", get(request));
		// a node whose extra attribute column is null
		request = request("getchild");
		request.addParameter("extendAttrField", "para_code");
		assertTrue(get(request), get(request).contains("{ni : 'T01',nn : '测试总部',hc : '1'}"));
		// a class that is no DataHandler is not made
		request = request("getchild");
		// setParameter replaces the dataHandler value that request() added instead of adding a
		// second one.
		request.setParameter("dataHandler", NotAHandler.class.getName());
		assertTrue(get(request).contains("is not a DataHandler"));
		assertFalse(NotAHandler.made);

		TreeNode node = new TreeNode();
		node.setNodeId("T06");
		node.setNodeName("O'Neil\\组");
		// A single quote and a backslash in the name each get a backslash before them, so O'Neil\组
		// is written as 'O\'Neil\\组' and the single-quoted value stays whole.
		assertEquals("{ni : 'T06',nn : 'O\\'Neil\\\\组'}", node.toJsonString());
	}

	@Test
	public void searchSqlOnOracleAsOnTheOtherDatabases() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tableName", "framedepartment");
		params.put("nodeIdField", "fram_code");
		params.put("searchValue", "dept_name like '%研发%'");
		params.put("pageCharset", "GBK");
		params.put("dbCharset", "GBK");
		params.put("dbType", "mysql");
		List<Object> args = new ArrayList<Object>();
		// The same parameters are turned into a statement for MySQL and then for Oracle, and the
		// two texts must match.
		String mysql = DefaultSqlDialect.getMatchNodeDataSql(params, args);
		params.put("dbType", "oracle");
		assertEquals(mysql, DefaultSqlDialect.getMatchNodeDataSql(params, args));
		// args is not cleared between the two calls, so the expected list holds what both calls
		// added: the searchValue LIKE pattern as a bound value.
		assertEquals("[%研发%, %研发%]", args.toString());
	}

	@Test
	public void databaseTypeIsLookedUpAgainAfterAFailedLookup() throws Exception {
		Field type = DefaultDataHandler.class.getDeclaredField("dbType");
		type.setAccessible(true);
		// dbType is a static field, so clearing it through reflection makes the next lookup start
		// without a cached type for this handler and any other.
		type.set(null, null);
		// A one-element array lets the anonymous subclass read a flag that the test changes after
		// the handler is built.
		final boolean[] down = { true };
		TreeDataHandler handler = new TreeDataHandler() {
			protected Connection getConnection() throws Exception {
				if (down[0])
					throw new SQLException("no connection yet");
				return super.getConnection();
			}
		};
		assertEquals("sybase", handler.getCurrentDbType());
		down[0] = false;
		// The first call, made while getConnection throws, answers sybase; the second call, with
		// the connection working, answers mysql, so the failed lookup was not the one kept.
		assertEquals("mysql", handler.getCurrentDbType());
	}

	@Test
	public void userSearchFindsActiveUsersByKeyAndDepartment() {
		String found = UserSearchHandler.getInstance().searchByKey("tu", "T01");
		// Key tu under department T01 finds tu01 and tu02 but not tu03.
		assertTrue(found, found.contains("\"user_code\":\"tu01\"") && found.contains("\"user_code\":\"tu02\""));
		assertFalse(found, found.contains("tu03"));
		// Listing department T01001 answers the very same text as the key search under T01.
		assertEquals(found, UserSearchHandler.getInstance().getUsersByDeptId("T01001"));
		assertEquals("[]", UserSearchHandler.getInstance().searchByKey("张", "T02"));
		// The department id given as the text "null" finds 张三, where T02 found no one.
		found = UserSearchHandler.getInstance().searchByKey("张", "null");
		assertTrue(found, found.contains("\"user_name\":\"张三\""));
	}
}
