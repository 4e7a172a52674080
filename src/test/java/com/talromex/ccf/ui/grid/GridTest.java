package com.talromex.ccf.ui.grid;

import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.ccf.pico.PicoContainer;
import com.talromex.ccf.ui.grid.dao.GTGridDataProviderWithTotal;
import com.talromex.ccf.ui.grid.dao.GridFormattingExportProcessor;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.ccf.web.Gateway;
import com.talromex.eap.tag.TagPage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class GridTest {

	/**
	 * Four rows in three columns; the assertions count 4 with no filter, 3 with dept_status=1 and
	 * 1 (row 9004) with dept_status=0.
	 */
	static final String DEPTS = "select FRAM_SEQ, DEPT_NAME, DEPT_STATUS from framedepartment where fram_seq between 9001 and 9004";

	/**
	 * Set once in load; the save tests use it to reset grid_dict and to read back its rows.
	 */
	static JdbcTemplate jdbc;

	/**
	 * Records the text for the page's session and returns it unchanged, so a request can be built
	 * around the statement in one expression.
	 */
	static String registered(String text) {
		SessionSQL.register(TagPage.SESSION, text);
		return text;
	}

	/** A GT-grid SQL provider as the gateway hands it a request of the page's session. */
	static DBGTGridDataProviderEx ex() throws Exception {
		MockHttpServletRequest request = Gateway.request(null);
		request.setSession(TagPage.SESSION);
		DBGTGridDataProviderEx ex = new DBGTGridDataProviderEx();
		ex.before(request);
		return ex;
	}

	@BeforeClass
	public static void load() {
		jdbc = TestDb.jdbc();
		// grid_proc returns the four DEPTS rows in fram_seq order; StoredProc and the export tests
		// run it as execute immediate 'call grid_proc()'.
		jdbc.execute("create or replace procedure grid_proc() " + DEPTS + " order by fram_seq");
	}

	/**
	 * Calls a provider's method through the gateway as the grid widgets do: /pojo/bean://class:method,
	 * or /esb/ for a component registered as the GT-grid tag registers its SQL component.
	 */
	static String call(Object component, String method, Map args, String context) throws Exception {
		String path = "/pojo/bean://" + component.getClass().getName() + ":" + method;
		if (component instanceof DataProviderComponent) {
			// Every such call reuses the name gridTest, and the method is given along with the
			// instance.
			PicoContainer.getInstance().registerInstance("gridTest", component, method);
			path = "/esb/gridTest";
		}
		MockHttpServletRequest request = Gateway.request(path);
		// The context path selects the module, which the alias test depends on: ccftag_ds is sent
		// with /ccftag.
		request.setContextPath(context);
		request.setSession(TagPage.SESSION);
		// Each value is cast to String, so nested maps such as the ones export builds cannot go
		// through call; export maps are passed to getData directly instead.
		for (Object key : args.keySet())
			request.addParameter((String) key, (String) args.get(key));
		return Gateway.call(request);
	}

	static Map gt(String json) {
		// The singleton map is copied into a HashMap, so the result can take more entries.
		return new HashMap(Collections.singletonMap("_gt_json", json));
	}

	/**
	 * For example gt(params, sort, 2, 2) asks for the second page of two rows, which over three
	 * matching rows sorted desc holds only the third, 9001.
	 */
	static Map gt(String parameters, String sortInfo, int pageNum, int pageSize) {
		return gt("{\"pageInfo\":{\"pageNum\":" + pageNum + ",\"pageSize\":" + pageSize + "},\"parameters\":"
				+ parameters + ",\"sortInfo\":[" + sortInfo + "]}");
	}

	/**
	 * forExport=yes with the parameters nested as a map makes getData answer a List of row maps
	 * for all rows instead of a page of text, as the casts in the tests show.
	 */
	static Map export(Map parameters) {
		Map map = new HashMap();
		map.put("forExport", "yes");
		map.put("parameters", parameters);
		return map;
	}

	/**
	 * One row map per value, holding it under the single column N.
	 */
	static List<Map> rows(String... values) {
		List<Map> rows = new ArrayList<Map>();
		for (String v : values)
			rows.add(new HashMap(Collections.singletonMap("N", v)));
		return rows;
	}

	/**
	 * Its statement returns the four DEPTS rows, and total adds a row with only DEPT_NAME set;
	 * pages show that row's other columns as empty strings, and it raises totalRowNum from 4 to 5.
	 */
	public static class WithTotal extends GTGridDataProviderWithTotal {
		public WithTotal() {
			super("openEAP_DS");
		}

		public String buildQuerySql(Map q) {
			return DEPTS + " order by fram_seq";
		}

		public String buildCountSql(Map q) {
			return "select count(1) from framedepartment where fram_seq between 9001 and 9004";
		}

		public Map<String, Object> total(Map q) {
			return Collections.<String, Object> singletonMap("DEPT_NAME", "合计");
		}
	}

	/**
	 * With an empty data source name and null statements, rows come only from directCount and
	 * directFetch; scroll pages the three rows 1, 0, 1, so page 2 of size 2 is the single row
	 * N:'1'.
	 */
	public static class Direct extends DBGTGridDataProvider {
		public Direct() {
			super("");
		}

		public String buildQuerySql(Map q) {
			return null;
		}

		public String buildCountSql(Map q) {
			return null;
		}

		public int directCount(Map q) {
			return 3;
		}

		public List<Map> directFetch(Map q, int pageNo, int pageSize) {
			return scroll(rows("1", "0", "1"), pageNo, pageSize);
		}
	}

	/**
	 * The query runs grid_proc and there is no count statement, yet the page answer still reports
	 * all four rows as totalRowNum.
	 */
	public static class StoredProc extends DBGTGridDataProvider {
		public StoredProc() {
			super("openEAP_DS");
		}

		public String buildQuerySql(Map q) {
			return "execute immediate 'call grid_proc()'";
		}

		public String buildCountSql(Map q) {
			return null;
		}
	}

	@Test
	public void gtGridPagesSortsAndCountsAnSqlStatement() throws Exception {
		// The registered statement keeps dept_status=1 rows, three of the four.
		String params = "{\"SQL\":\"" + registered(DEPTS + " and dept_status=1") + "\",\"DataSourceName\":\"openEAP_DS\"}";
		String page = (String) call(new DBGTGridDataProviderEx(), "getData",
				gt(params, "{\"columnId\":\"FRAM_SEQ\",\"sortOrder\":\"desc\"}", 2, 2), "/eaptag2");
		assertTrue(page, page.startsWith("{ pageInfo:{totalRowNum:3,pageNum:2}, recordType:'object', "
				+ "data:[{FRAM_SEQ:'9001',DEPT_NAME:'测试总部',DEPT_STATUS:'1'}], SQL:\"select"));
		// The answer also echoes the executed statement, with the sort column appended as order
		// by, and the data source name.
		assertTrue(page, page.endsWith("dept_status=1 order by FRAM_SEQ desc\", datasourceName:\"openEAP_DS\"}"));
		// an unknown sort order sorts nothing
		page = (String) call(new DBGTGridDataProviderEx(), "getData",
				gt(params, "{\"columnId\":\"FRAM_SEQ\",\"sortOrder\":\"defaultsort\"}", 1, 10), "/eaptag2");
		assertFalse(page, page.contains("order by"));
		// the export branch gives every row as a map
		Map p = new HashMap(Collections.singletonMap("SQL", registered(DEPTS + " order by fram_seq")));
		List<Map> all = (List<Map>) ex().getData(export(p));
		assertEquals(4, all.size());
		// The statement's own order by fram_seq puts 9004 last, at index 3.
		assertEquals("撤销部", all.get(3).get("DEPT_NAME"));

		// DBGridDataProviderEx resolves the module's data source alias
		page = (String) call(new DBGridDataProviderEx(), "getData", gt("{\"SQL\":\"" + registered(DEPTS
				+ " order by fram_seq") + "\",\"DataSourceName\":\"ccftag_ds\"}", "", 2, 3), "/ccftag");
		// Page 2 of three rows under the alias starts with the fourth row, 9004.
		assertTrue(page, page.contains("{totalRowNum:4,pageNum:2}, recordType:'object', data:[{FRAM_SEQ:'9004',"));
		// the grid tag's SQL component (DBGTGridDataProviderEsb)
		page = (String) call(new DataProviderComponent(DEPTS + " and dept_status={status}", "openEAP_DS"), "getData",
				gt("{\"status\":\"0\"}", "", 1, 10), "/eaptag2");
		// The {status} placeholder takes the status value from the gt parameters; 0 matches 9004
		// only.
		assertTrue(page, page.contains("{totalRowNum:1,pageNum:1}, recordType:'object', data:[{FRAM_SEQ:'9004',"));
	}

	@Test
	public void gtGridQueriesTakeRequestValuesAsTheyAre() throws Exception {
		// a value with an apostrophe, quoted in the statement and not; a double-quoted literal sent back intact
		String sql = registered(DEPTS + " and dept_name <> '{name}' and dept_code <> \"x\" and dept_status={status}");
		// The statement's double quotes are escaped for the JSON text, and name and status travel
		// beside SQL as parameters.
		String params = "{\"SQL\":\"" + sql.replace("\"", "\\\"") + "\",\"DataSourceName\":\"openEAP_DS\",\"name\":\"O'Brien\",\"status\":\"1\"}";
		String page = (String) call(new DBGTGridDataProviderEx(), "getData", gt(params, "", 1, 10), "/eaptag2");
		// O'Brien matches no department name, so the <> filter keeps all three active rows and the
		// apostrophe leaves the statement working.
		assertTrue(page, page.contains("{totalRowNum:3,pageNum:1}"));
		// The echoed statement keeps the double-quoted literal, written with backslashes before
		// the quotes in the answer.
		assertTrue(page, page.contains("dept_code <> \\\"x\\\" and "));
		page = (String) call(new DBGridDataProviderEx(), "getData", gt(params, "", 1, 10), "/eaptag2");
		assertTrue(page, page.contains("{totalRowNum:3,pageNum:1}"));
		// a column whose name holds the word order
		page = (String) call(new DBGridDataProviderEx(), "getData", gt("{\"SQL\":\"" + registered("select FRAM_SEQ from (select fram_seq, "
				+ "ordr_no sort_order from framedepartment) d where sort_order > 0 and fram_seq between 9001 and 9004") + "\"}", "", 1, 2), "/eaptag2");
		// The count of 4 covers every row although the where clause names a column whose name
		// holds the word order.
		assertTrue(page, page.contains("{totalRowNum:4,pageNum:1}"));

		// the grid tag's SQL component answers each query with that query's values
		DBGTGridDataProviderEsb esb = new DBGTGridDataProviderEsb("openEAP_DS", DEPTS + " and dept_status={status}");
		assertTrue(((String) esb.getData(gt("{\"status\":\"1\"}", "", 1, 10))).contains("{totalRowNum:3,pageNum:1}"));
		// The same instance answers 3 and then 1, so the values of one query do not carry into the
		// next.
		assertTrue(((String) esb.getData(gt("{\"status\":\"0\"}", "", 1, 10))).contains("{totalRowNum:1,pageNum:1}"));

		// a provider's own row value with a line break and a backslash
		page = (String) new Direct() {
			public List<Map> directFetch(Map q, int pageNo, int pageSize) {
				return rows("a\nb\\");
			}
		}.getData(gt("{}", "", 1, 10));
		// The line break is written as \n and the backslash as \\ inside the single-quoted value.
		assertTrue(page, page.contains("data:[{N:'a\\nb\\\\'}]"));
	}

	@Test
	public void gtGridTotalsOverridesAndStoredProcedures() throws Exception {
		// the total row takes the page's last place and counts as a row
		String page = (String) new WithTotal().getData(gt("{}", "", 1, 3));
		// Page 1 of size 3 holds two data rows and then the total row with empty FRAM_SEQ and
		// DEPT_STATUS; totalRowNum 5 is four rows plus the total.
		assertTrue(page, page.contains("{totalRowNum:5,pageNum:1}, recordType:'object', data:[{FRAM_SEQ:'9001',"
				+ "DEPT_NAME:'测试总部',DEPT_STATUS:'1'},{FRAM_SEQ:'9002',DEPT_NAME:'研发部',DEPT_STATUS:'1'},"
				+ "{FRAM_SEQ:'',DEPT_NAME:'合计',DEPT_STATUS:''}]"));
		List<Map> all = (List<Map>) new WithTotal().getData(export(new HashMap()));
		assertEquals(5, all.size());
		// The export list holds all four rows followed by the total row at index 4.
		assertEquals("合计", all.get(4).get("DEPT_NAME"));

		page = (String) new Direct().getData(gt("{}", "", 2, 2));
		assertTrue(page, page.startsWith("{ pageInfo:{totalRowNum:3,pageNum:2}, recordType:'object', data:[{N:'1'}]"));
		// Page 2 of size 2 is Direct's third row, and the export takes all three rows.
		assertEquals(3, ((List) new Direct().getData(export(new HashMap()))).size());

		// MariaDB runs a procedure's result set through "execute immediate 'call ...'"
		page = (String) new StoredProc().getData(gt("{}", "", 2, 3));
		assertTrue(page, page.contains("{totalRowNum:4,pageNum:2}, recordType:'object', data:[{FRAM_SEQ:'9004',"));
		try {
			ex().getData(gt("{\"SQL\":\"" + registered("select 1 from no_such_table") + "\"}", "", 1, 10));
			fail("a failing query is reported");
		} catch (java.sql.SQLException expected) {
		}
	}

	@Test
	public void gtGridSavesInsertedUpdatedAndDeletedRecords() throws Exception {
		jdbc.update("delete from grid_dict");
		// grid_dict is reset to ids 1 and 2 so the final listing is known.
		jdbc.update("insert into grid_dict values (1, '001', '旧'), (2, '002', '删')");
		// Table and column names are registered like statements before the storage is called.
		registered("grid_dict");
		registered("dict_id");
		registered("dict_code");
		// Names and types match by position: dict_id is a number, the other two strings.
		String fields = "\"fieldsName\":[\"dict_id\",\"dict_code\",\"dict_name\"],\"fieldsType\":[\"number\",\"string\",\"string\"],";
		// One batch inserts two rows with empty dict_id under key format auto, updates row 1 and
		// deletes row 2; the final listing shows the inserts got ids 3 and 4.
		String ret = (String) call(new DictDefaultDataStorage(), "batchUpdate", gt("{\"parameters\":{\"tableName\":\"grid_dict\","
				+ "\"uniqueField\":\"dict_id\"}," + fields + "\"keyFormat\":[\"auto\",\"input\",\"input\"],"
				+ "\"insertedRecords\":[{\"dict_id\":\"\",\"dict_code\":\"003\",\"dict_name\":\"甲\"},"
				+ "{\"dict_id\":\"\",\"dict_code\":\"004\",\"dict_name\":\"乙\"}],"
				+ "\"updatedRecords\":[{\"dict_id\":\"1\",\"dict_code\":\"001\",\"dict_name\":\"改\"}],"
				+ "\"deletedRecords\":[{\"dict_id\":\"2\"}]}"), "/eaptag2");
		assertEquals("{ success:true,exception :\"\"}", ret);
		// a string key in its key format
		String batch = "{\"parameters\":{\"tableName\":\"grid_dict\",\"uniqueField\":\"dict_code\",\"DataSourceName\":\"openEAP_DS\"},"
				+ fields + "\"keyFormat\":[\"input\",\"0000\",\"input\"],\"insertedRecords\":[{\"dict_id\":\"%s\","
				+ "\"dict_code\":\"\",\"dict_name\":\"丙\"}],\"updatedRecords\":[],\"deletedRecords\":[]}";
		assertEquals("{ success:true,exception :\"\"}", call(new DictDefaultDataStorage(), "batchUpdate",
				gt(String.format(batch, "9")), "/eaptag2"));
		// After codes up to 004, the filled code is 0005, padded to the four digits of the format.
		assertEquals(Arrays.asList("1/001/改", "3/003/甲", "4/004/乙", "9/0005/丙"), jdbc.queryForList(
				"select concat(dict_id, '/', dict_code, '/', dict_name) from grid_dict order by dict_id", String.class));
		// Inserting dict_id 1 again, an id that already exists, fails and answers a text starting
		// with 操作失败: instead of success.
		ret = (String) call(new DictDefaultDataStorage(), "batchUpdate", gt(String.format(batch, "1")), "/eaptag2");
		assertTrue(ret, ret.startsWith("操作失败: "));
	}

	@Test
	public void gtGridSavesValuesAsTheUserTypedThem() throws Exception {
		jdbc.update("delete from grid_dict");
		// The quote is doubled inside the SQL literal, so the stored code O'1 holds one
		// apostrophe.
		jdbc.update("insert into grid_dict values (1, 'O''1', 'a'), (2, '002', 'b')");
		registered("grid_dict");
		registered("dict_id");
		registered("dict_code");
		// The %s slots are the unique field, then the inserted, updated and deleted records; an
		// empty slot gives an empty list.
		String batch = "{\"parameters\":{\"tableName\":\"grid_dict\",\"uniqueField\":\"%s\"},\"fieldsName\":[\"dict_id\",\"dict_code\","
				+ "\"dict_name\"],\"fieldsType\":[\"number\",\"string\",\"string\"],\"keyFormat\":[\"input\",\"input\",\"input\"],"
				+ "\"insertedRecords\":[%s],\"updatedRecords\":[%s],\"deletedRecords\":[%s]}";
		String ok = "{ success:true,exception :\"\"}";
		// names with an apostrophe, inserted and updated
		assertEquals(ok, call(new DictDefaultDataStorage(), "batchUpdate", gt(String.format(batch, "dict_id",
				"{\"dict_id\":\"3\",\"dict_code\":\"003\",\"dict_name\":\"O'Brien\"}", "", "")), "/eaptag2"));
		assertEquals(ok, call(new DictDefaultDataStorage(), "batchUpdate", gt(String.format(batch, "dict_id", "",
				"{\"dict_id\":\"2\",\"dict_code\":\"002\",\"dict_name\":\"O'Neil\"}", "")), "/eaptag2"));
		// a string key with an apostrophe, deleted
		assertEquals(ok, call(new DictDefaultDataStorage(), "batchUpdate", gt(String.format(batch, "dict_code", "", "",
				"{\"dict_code\":\"O'1\"}")), "/eaptag2"));
		// an inserted row that holds a value the grid has no field for
		assertEquals(ok, call(new DictDefaultDataStorage(), "batchUpdate", gt(String.format(batch, "dict_id",
				"{\"dict_id\":\"4\",\"dict_code\":\"004\",\"dict_name\":\"d\",\"remark\":\"x\"}", "", "")), "/eaptag2"));
		// Row 1 was deleted by its O'1 code, row 2 renamed, and rows 3 and 4 inserted, row 4
		// although it carried a remark value.
		assertEquals(Arrays.asList("2/002/O'Neil", "3/003/O'Brien", "4/004/d"), jdbc.queryForList(
				"select concat(dict_id, '/', dict_code, '/', dict_name) from grid_dict order by dict_id", String.class));
	}

	@Test
	public void flexigridPagesSortsAndCounts() throws Exception {
		Map map = new HashMap();
		map.put("page", "2");
		map.put("rp", "2");
		map.put("SQL", registered(DEPTS + " ORDER BY dept_name"));
		map.put("sortname", "FRAM_SEQ");
		map.put("sortorder", "desc");
		// The rows follow sortname FRAM_SEQ desc, not the statement's ORDER BY dept_name: 9004,
		// 9003, 9002, 9001, so page 2 of two rows is 9002 then 9001, and numbers are written
		// unquoted.
		assertEquals("{page:\"2\",total:\"4\",rows:[{\"FRAM_SEQ\":9002,\"DEPT_NAME\":\"研发部\",\"DEPT_STATUS\":1},"
				+ "{\"FRAM_SEQ\":9001,\"DEPT_NAME\":\"测试总部\",\"DEPT_STATUS\":1}]}",
				call(new FlexiGridDataProvider(), "getData", map, "/eaptag2"));
	}

	/**
	 * Records each export callback in the static calls list, which tests clear before an export;
	 * the ResultSet form records FRAM_SEQ and the Map form the N column. Its cell formats give the
	 * first column a bold Arial 10 font and leave the others null.
	 */
	public static class RowCounter implements GridExportHandler, GridFormattingExportProcessor {
		static List<String> calls = new ArrayList<String>();

		public void beforeExport() {
			calls.add("before");
		}

		public void handleRow(ResultSet rs) throws Exception {
			calls.add(rs.getString("FRAM_SEQ"));
		}

		public void handleRow(Map rs) throws Exception {
			calls.add(String.valueOf(rs.get("N")));
		}

		public void afterExport() {
			calls.add("after");
		}

		public int[] getCellWidth() {
			return new int[] { 20, 20, 20 };
		}

		public int getRowHeight() {
			return 30;
		}

		public WritableCellFormat[] getCellFormats() {
			return new WritableCellFormat[] {
					new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD)), null, null };
		}
	}

	/**
	 * headNeedExport leaves out the second column, so sheets show 编号|状态; headFieldOptions holds
	 * one option list per column separated by |, the third mapping 1 and 0 to labels. Any non-null
	 * handler adds RowCounter; its text is not used.
	 */
	static MockHttpServletRequest exportRequest(String pathInfo, String handler) throws Exception {
		MockHttpServletRequest request = Gateway.request(pathInfo);
		request.setSession(TagPage.SESSION);
		request.addParameter("head", "编号,名称,状态");
		request.addParameter("field", "FRAM_SEQ,DEPT_NAME,DEPT_STATUS");
		request.addParameter("headNeedExport", "true,false,true");
		request.addParameter("headFieldOptions", " | |1:有效,0:撤销,");
		request.addParameter("module", "eaptag2");
		request.addParameter("dataSourceName", "openEAP_DS");
		request.addParameter("hasCheckedColumn", "false");
		if (handler != null)
			request.addParameter("exportHandler", RowCounter.class.getName());
		return request;
	}

	/** The files of the EAP home's temp folder, where the exports write. */
	static Set<String> temp() {
		// Read before and after the exports so a test can require the same set of files.
		return new HashSet<String>(Arrays.asList(new File(System.getProperty("EAP_HOME"), "temp").list()));
	}

	/** The downloaded workbook's first sheet as rows of "|"-joined cells. */
	static List<String> sheet(MockHttpServletResponse response) throws Exception {
		// Requiring the download header here makes an export that answered an error fail at this
		// line.
		assertEquals("attachment; filename=grid.xls", response.getHeader("Content-disposition"));
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet(0);
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < sheet.getRows(); r++) {
			String row = "";
			for (int c = 0; c < sheet.getColumns(); c++)
				row += (c > 0 ? "|" : "") + sheet.getCell(c, r).getContents();
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void exportServletWritesTheCookieSqlToAnXlsDownload() throws Exception {
		// the grid page's JavaScript escape() of: DEPTS and dept_name<>'撤销部' order by fram_seq
		registered(DEPTS + " and dept_name<>'撤销部' order by fram_seq");
		// Snapshot of the temp folder, compared at the end of the test.
		Set<String> files = temp();
		MockHttpServletRequest request = exportRequest("/export/", "yes");
		// Spaces go as %20 and commas as %2C, as escape() writes them.
		request.setCookies(new Cookie("SQL", DEPTS.replace(" ", "%20").replace(",", "%2C")
				+ "%20and%20dept_name%3C%3E%27%u64A4%u9500%u90E8%27%20order%20by%20fram_seq"));
		RowCounter.calls.clear();
		MockHttpServletResponse response = Gateway.service(request);
		assertEquals("application/x-msdownload;charset=GBK", response.getContentType());
		// The name filter leaves 9001 to 9003, and status 1 is shown as its label from
		// headFieldOptions.
		assertEquals(Arrays.asList("编号|状态", "9001|有效", "9002|有效", "9003|有效"), sheet(response));
		// RowCounter saw one handleRow per exported row, between before and after.
		assertEquals(Arrays.asList("before", "9001", "9002", "9003", "after"), RowCounter.calls);

		// a bean provider's statement, as its grid page got it back with the data
		call(new StoredProc(), "getData", gt("{}", "", 1, 10), "/eaptag2");
		request = exportRequest("/export/", null);
		request.setCookies(new Cookie("SQL", "execute%20immediate%20%27call%20grid_proc%28%29%27"));
		response = Gateway.service(request);
		// Index 4 is the fifth sheet row, after the header: the procedure's fourth row, 9004, with
		// status 0 shown as its label.
		assertEquals("9004|撤销", sheet(response).get(4));

		// the last option has no comma after it, for a statement and for a procedure
		for (String sql : new String[] { registered(DEPTS + " order by fram_seq"), "execute immediate 'call grid_proc()'" }) {
			request = exportRequest("/export/", null);
			// The option list now ends without a trailing comma, and the 0 label must still apply.
			request.setParameter("headFieldOptions", " | |1:有效,0:撤销");
			request.setCookies(new Cookie("SQL", sql));
			assertEquals("9004|撤销", sheet(Gateway.service(request)).get(4));
		}

		// a failing export answers its error, not a file
		request = exportRequest("/export/", null);
		request.setCookies(new Cookie("SQL", registered("select FRAM_SEQ from no_such_table")));
		response = Gateway.service(request);
		assertNull(response.getHeader("Content-disposition"));
		// No attachment header and a <script> body mark the error answer.
		assertTrue(response.getContentAsString(), response.getContentAsString().startsWith("<script>"));
		// a statement that takes a value exports as the data answer gave it back, with that value
		call(new DBGTGridDataProviderEx(), "getData", gt("{\"SQL\":\"" + registered(DEPTS + " and dept_status={status}")
				+ "\",\"DataSourceName\":\"openEAP_DS\",\"status\":\"0\"}", "", 1, 10), "/eaptag2");
		request = exportRequest("/export/", null);
		request.setCookies(new Cookie("SQL", DEPTS + " and dept_status=?"));
		// Only row 9004, the one with status 0, is exported.
		assertEquals(Arrays.asList("编号|状态", "9004|撤销"), sheet(Gateway.service(request)));
		// each export wrote its own file and removed it
		assertEquals(files, temp());
	}

	@Test
	public void gridExportServletWritesAGtGridToAnXlsDownload() throws Exception {
		Set<String> files = temp();
		MockHttpServletRequest request = exportRequest("/grid/export/", "yes");
		// a parameter's value keeps the "=" it holds
		request.addParameter("gridDataProvider", registered(DEPTS + " and concat('s=', dept_status)={status} order by fram_seq"));
		// gridParameters are name=value pairs separated by $; status=s=0 keeps everything after
		// the first = as the value, s=0, which matches concat('s=', dept_status) for row 9004
		// only.
		request.addParameter("gridParameters", "status=s=0$DataSourceName=openEAP_DS");
		RowCounter.calls.clear();
		MockHttpServletResponse response = Gateway.service(request);
		assertEquals("application/x-msdownload;charset=GBK", response.getContentType());
		assertEquals(Arrays.asList("编号|状态", "9004|撤销"), sheet(response));
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet(0);
		// Bold weight 700 on the first data cell comes from RowCounter's first cell format.
		assertEquals(700, sheet.getCell(0, 1).getCellFormat().getFont().getBoldWeight());
		// Only before and after are recorded for this export; no handleRow call reaches
		// RowCounter.
		assertEquals(Arrays.asList("before", "after"), RowCounter.calls);

		// a bean provider's own rows, no processor
		request = exportRequest("/grid/export/", null);
		// X is no column of Direct's rows, so the first exported column is empty; N fills the
		// other two, the second left out by headNeedExport and the third labelled by its 1/0
		// options.
		request.setParameter("field", "X,N,N");
		request.addParameter("gridDataProvider", "bean://" + Direct.class.getName() + ":getData");
		request.addParameter("gridParameters", "");
		response = Gateway.service(request);
		assertEquals(Arrays.asList("编号|状态", "|有效", "|撤销", "|有效"), sheet(response));

		// a provider's total row ends the sheet
		request = exportRequest("/grid/export/", null);
		// All three columns are exported here, so the total row shows its name between empty
		// cells.
		request.setParameter("headNeedExport", "true,true,true");
		request.addParameter("gridDataProvider", "bean://" + WithTotal.class.getName() + ":getData");
		request.addParameter("gridParameters", "");
		assertEquals(Arrays.asList("编号|名称|状态", "9001|测试总部|有效", "9002|研发部|有效", "9003|市场部|有效", "9004|撤销部|撤销",
				"|合计|"), sheet(Gateway.service(request)));
		// each export wrote its own file and removed it
		assertEquals(files, temp());
	}
}
