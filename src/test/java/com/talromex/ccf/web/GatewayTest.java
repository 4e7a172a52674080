/*
 * Drives the Gateway through mock servlet requests and checks the text it returns for each kind of
 * path. /rpc and /spring calls come back in an rpc-reply envelope. /bean and /esb calls hand the
 * request parameters to a method as a map. /pojo calls reach a business-object service, and
 * /upload takes multipart bodies. Each test builds a request with Gateway.request, fills its body
 * or parameters, and passes it to Gateway.call. Made and Rows keep static state that the tests
 * read: Made.count must stay zero wherever a client names Made, and Rows records what an upload
 * handed to it.
 */
package com.talromex.ccf.web;

import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.orm.hibernate.EAPSessionFactory;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.pico.PicoContainer;
import com.talromex.ccf.web.service.NoSuchServiceException;
import com.talromex.ccf.web.service.ServiceInvocationException;
import com.talromex.ccf.web.service.bean.PoiExcelUploadImport;
import com.talromex.eap.tag.TagPage;
import com.talromex.eap.tag.component.FileUploadTag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jxl.Cell;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

public class GatewayTest {

	/**
	 * A null body becomes empty content rather than unset content; params must come in name, value
	 * pairs, since an odd count makes params[i + 1] throw on the last name.
	 */
	private static String call(String pathInfo, String body, String... params) throws Exception {
		MockHttpServletRequest request = Gateway.request(pathInfo);
		request.setContent(body == null ? new byte[0] : body.getBytes("UTF-8"));
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return Gateway.call(request);
	}

	/**
	 * The content is raw JSON spliced into the envelope, so a string result is passed with its own
	 * quotes, as in rpc("\"This is a String\"").
	 */
	private static String rpc(String content) {
		return "<rpc-reply><rpc>{\"code\":\"0\",\"message\":\"成功\",\"content\":" + content + "}</rpc></rpc-reply>";
	}

	/**
	 * Only a prefix is compared because the fault message goes on with detail, such as the
	 * database's text after "bad SQL grammar".
	 */
	private static void assertFault(String message, String reply) {
		assertTrue(reply, reply.startsWith("<rpc-reply><rpcfault>{\"code\":\"-1\",\"message\":\"" + message));
	}

	@Test
	public void rpcCallsTheServicesOfBuffaloServiceProperties() throws Exception {
		// The segment after /rpc/ is service-method; a null body, an empty one and an empty list
		// each serve here for a method without arguments.
		assertEquals(rpc("1"), call("/rpc/test-reInt", null));
		assertEquals(rpc("\"This is a String\""), call("/rpc/test-reString", ""));
		assertEquals(rpc("[1,2,3]"), call("/rpc/test-reList", "<list/>"));
		assertTrue(call("/rpc/test-reHashMap", null).contains("\"name\":\"easyrun\""));
		// Arguments go as an XML list of typed elements in parameter order: a string, an int, then
		// a string.
		assertEquals(rpc("\"Hello,I'm 张三,birthday is 1981-02-06,age is 23\""), call("/rpc/test-covertParam",
				"<list><string>张三</string><int>23</int><string>1981-02-06</string></list>"));

		// TestDb.jdbc() is called before the two cascade queries, which read framedepartment.
		TestDb.jdbc();
		String sql = "select dept_code, dept_name from framedepartment where para_seq = ? order by ordr_no";
		// The expected list holds the sub-element id first, then the blank choice, then one [code,
		// name] pair per row in ordr_no order, each following the SQL's column order.
		String options = "[\"sub\",[\"--请选择--\",\"\"],[\"D9003\",\"市场部\"],[\"D9002\",\"研发部\"],[\"D9004\",\"撤销部\"]]";
		// The ccf service takes a data source name between the module and the SQL; the eap service
		// below takes none; both must give the same list.
		assertEquals(rpc(options), call("/rpc/ccfCascadeSelectService-buildOptions", "<list><string>eaptag</string>"
				+ "<string>eaptag_ds</string><string>" + sql + "</string><string>9001</string><string>sub</string></list>"));
		assertEquals(rpc(options), call("/rpc/eapCascadeSelectService-buildOptions", "<list><string>eaptag2</string>"
				+ "<string>" + sql + "</string><string>9001</string><string>sub</string></list>"));
	}

	@Test
	public void rpcFaults() throws Exception {
		// An unknown service and an unknown method of a known service give different faults; the
		// latter names the implementing class.
		assertFault("No such service: nosuch", call("/rpc/nosuch-reInt", null));
		assertFault("No such method: com.talromex.ccf.web.service.test.Test.nosuch", call("/rpc/test-nosuch", null));
		// an exception of the service method itself
		assertFault("PreparedStatementCallback; bad SQL grammar", call("/rpc/eapCascadeSelectService-buildOptions",
				"<list><string>eaptag2</string><string>select x from nowhere</string><string>1</string><string>e</string></list>"));
	}

	@Test
	public void springServices() throws Exception {
		assertEquals(rpc("\"This is a String\""), call("/spring/test-reString", null));
		assertEquals(rpc("1"), call("/rpc/springTest-reInt", null));
		assertFault("No bean named 'nobean'", call("/spring/nobean-reInt", null));
	}

	/**
	 * A public method taking the request parameters as a Map; /bean/ reaches it by class name and
	 * method after a colon.
	 */
	public static class Echo {
		public String echo(Map args) {
			return "echo " + args.get("name");
		}
	}

	/** A plain class, no component: counts its instances. */
	public static class Made extends Echo {
		/**
		 * Never reset, so a Made built by any test would break the zero checks of every later one.
		 */
		static int count;

		public Made() {
			count++;
		}
	}

	/**
	 * before(request) runs ahead of echo, so module comes from the context path: "/eaptag2" gives
	 * "eaptag2"; an empty context path would make substring(1) throw.
	 */
	public static class Advised extends Echo implements IComponentAdvice {
		private String module;

		public String echo(Map args) {
			return module + " " + args.get("name");
		}

		public void before(HttpServletRequest request) {
			module = request.getContextPath().substring(1);
		}

		public void after(HttpServletRequest request) {
		}
	}

	@Test
	public void beanAndEsbServices() throws Exception {
		// /bean/ replies with the plain return value, without the rpc envelope.
		assertEquals("echo x", call("/bean/" + Echo.class.getName() + ":echo", null, "name", "x"));
		try {
			// An unknown class is thrown out of Gateway.call rather than returned as text.
			call("/bean/no.Such:echo", null);
			fail("no class no.Such");
		} catch (NoSuchServiceException expected) {
		}

		// The /esb/ path names only the component, so the method called, echo, comes from the
		// registration; one component is an instance, the other a class.
		PicoContainer.getInstance().registerInstance("gwEcho", new Echo(), "echo");
		PicoContainer.getInstance().registerImplement("gwAdvised", Advised.class, "echo");
		assertEquals("echo y", call("/esb/gwEcho", null, "name", "y"));
		assertEquals("eaptag2 z", call("/esb/gwAdvised", null, "name", "z"));
		try {
			call("/esb/nosuch", null);
			fail("no component nosuch");
		} catch (ServiceInvocationException expected) {
		}
	}

	@Test
	public void pojoServesOnlyComponents() throws Exception {
		try {
			call("/pojo/bean://" + Made.class.getName() + ":echo", null, "name", "x");
			fail("not a component");
		} catch (ServiceInvocationException expected) {
		}
		assertEquals(0, Made.count);
	}

	@Test
	public void pojoCallsBOServiceWithItsModule() throws Exception {
		// The module's session factory is obtained before BOService runs; row 4401 is deleted
		// first so the insert cannot meet a leftover row.
		EAPSessionFactory.getInstance().getSessionFactory("eaptag2");
		DaoFactory.getJdbc().update("delete from test_book where id = 4401");
		String bo = "com.talromex.ccf.orm.Book";
		String path = "/pojo/bean://com.talromex.ccf.orm.hibernate.BOService:";
		// BO names the mapped class; the other parameters fill its properties by name, with the
		// date given as yyyy-MM-dd.
		assertEquals("添加数据成功", call(path + "insert", null, "BO", bo, "id", "4401", "bookName", "gw",
				"published", "2011-12-20"));
		assertEquals("修改数据成功", call(path + "update", null, "BO", bo, "id", "4401", "bookName", "gw2"));
		// The result is kept and checked only after the delete on the next lines, so a failing
		// check on it still leaves the table clean.
		String found = call(path + "findByProperty", null, "BO", bo, "prop", "bookName", "value", "gw2");
		// A BO that is not a mapped class comes back as an error message string, not an exception,
		// and Made is still not built.
		assertEquals("数据添加异常: Javascript传递了无效的BO参数类型:" + Made.class.getName(),
				call(path + "insert", null, "BO", Made.class.getName()));
		assertEquals(0, Made.count);
		DaoFactory.getJdbc().update("delete from test_book where id = 4401");
		assertTrue(found, found.startsWith("<list>") && found.contains("<id>4401</id>")
				&& found.contains(">2011-12-20</published>"));
	}

	/**
	 * Named by onCompleteServerSide, this class receives the uploaded sheet's rows. The expected
	 * "[1=a, 2=b]" shows that the header row is not handed over. init clears the static list so it
	 * holds only the latest upload.
	 */
	public static class Rows extends PoiExcelUploadImport {
		static List<String> rows = new ArrayList<String>();
		static String guage;

		public void init() {
			rows.clear();
		}

		public void handleRow(Cell[] row) {
			rows.add(row[0].getContents() + "=" + row[1].getContents());
		}

		public void finish() {
			try {
				MockHttpServletRequest poll = Gateway.request("/upload/guage");
				// request is the inherited field; polling in its session is what lets
				// /upload/guage report this upload's progress.
				poll.setSession(request.getSession());
				guage = Gateway.call(poll);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A multipart/form-data body: name, value pairs; a byte[] value is a file of that name. */
	private static MockHttpServletRequest upload(HttpSession session, String pathInfo, Object... parts) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i += 2) {
			// A file part always uses the field name Filedata, with the part's name as its
			// filename; a text part carries its value after the blank line.
			String head = "--BOUNDARY\r\nContent-Disposition: form-data; name=\"";
			if (parts[i + 1] instanceof byte[]) {
				body.write((head + "Filedata\"; filename=\"" + parts[i] + "\"\r\n\r\n").getBytes("UTF-8"));
				body.write((byte[]) parts[i + 1]);
			} else {
				body.write((head + parts[i] + "\"\r\n\r\n" + parts[i + 1]).getBytes("UTF-8"));
			}
			// CRLF ends each part's content; the closing line's trailing "--" ends the body.
			body.write("\r\n".getBytes());
		}
		body.write("--BOUNDARY--\r\n".getBytes());
		MockHttpServletRequest request = Gateway.request(pathInfo);
		// The boundary token must match the BOUNDARY written into the body.
		request.setContentType("multipart/form-data; boundary=BOUNDARY");
		request.setContent(body.toByteArray());
		request.setSession(session);
		return request;
	}

	@Test
	public void uploads() throws Exception {
		File dir = new File("target/gateway-upload");
		dir.mkdirs();
		File xls = new File(dir, "in.xls");
		// A header row and two data rows, written with jxl so the upload handler can read them
		// back.
		WritableWorkbook workbook = Workbook.createWorkbook(xls);
		WritableSheet sheet = workbook.createSheet("books", 0);
		String[][] cells = { { "id", "name" }, { "1", "a" }, { "2", "b" } };
		for (int r = 0; r < cells.length; r++) {
			sheet.addCell(new Label(0, r, cells[r][0]));
			sheet.addCell(new Label(1, r, cells[r][1]));
		}
		workbook.write();
		workbook.close();
		byte[] bytes = Files.readAllBytes(xls.toPath());
		// the page's upload tag registers the folder in the session the uploads send
		FileUploadTag tag = new FileUploadTag();
		tag.setId("f");
		tag.setSize("200");
		tag.setUploadPath(dir.getPath());
		MockPageContext page = TagPage.page(null);
		TagPage.render(page, tag, null);
		HttpSession session = page.getSession();

		// The client-side path C:\docs\in.xls is sent as the filename, while newFileName decides
		// the stored name saved.xls.
		MockHttpServletRequest request = upload(session, "/upload/", "uploadPath", dir.getPath(), "newFileName", "saved.xls",
				"onCompleteServerSide", Rows.class.getName(), "C:\\docs\\in.xls", bytes);
		request.addParameter("sizeLimit", "1");
		assertEquals("文件上传成功", Gateway.call(request));
		assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "saved.xls").toPath()));
		assertEquals("[1=a, 2=b]", Rows.rows.toString());
		// Progress reads 100.0 during finish, and the Guage attribute is gone from the session
		// afterwards.
		assertEquals("100.0", Rows.guage);
		assertNull(request.getSession().getAttribute("Guage"));

		// With sizeLimit 0 even a one-byte file is refused, and nothing is written.
		request = upload(session, "/upload/", "uploadPath", dir.getPath(), "too-big.txt", "x".getBytes());
		request.addParameter("sizeLimit", "0");
		assertTrue(Gateway.call(request).contains("文件上传处理失败"));
		assertFalse(new File(dir, "too-big.txt").exists());
		new File("target/up.txt").delete();
		new File("target/other.txt").delete();
		// A newFileName of ../up.txt is stored as up.txt inside the folder, never beside it.
		assertEquals("文件上传成功", Gateway.call(upload(session, "/upload/", "uploadPath", dir.getPath(), "newFileName",
				"../up.txt", "up.txt", "U".getBytes())));
		assertTrue(new File(dir, "up.txt").exists() && !new File("target/up.txt").exists());
		// Naming a plain class as the handler fails the upload without building it.
		assertTrue(Gateway.call(upload(session, "/upload/", "uploadPath", dir.getPath(), "onCompleteServerSide",
				Made.class.getName(), "h.txt", "H".getBytes())).contains("文件上传处理失败"));
		assertEquals(0, Made.count);
		// a folder no tag of the session gave
		assertTrue(Gateway.call(upload(session, "/upload/", "uploadPath", "target", "other.txt", "O".getBytes()))
				.contains("文件上传处理失败"));
		assertTrue(Gateway.call(upload(session, "/upload/multi-file", "uploadPath", "target", "other.txt",
				"O".getBytes())).startsWith("文件上传处理失败"));
		assertFalse(new File("target/other.txt").exists());

		// The multi-file reply lists the stored names after "file-name:", comma-separated, in part
		// order.
		assertEquals("file-name:a.txt,b.txt", Gateway.call(upload(session, "/upload/multi-file", "uploadPath", dir.getPath(),
				"a.txt", "A".getBytes(), "b.txt", "B".getBytes())));
		assertEquals("B", new String(Files.readAllBytes(new File(dir, "b.txt").toPath())));
		// With useRandFileName the name becomes 36 hex digits and dashes, keeping the .txt
		// extension.
		String random = Gateway.call(upload(session, "/upload/multi-file", "uploadPath", dir.getPath(), "useRandFileName",
				"true", "c.txt", "C".getBytes()));
		assertTrue(random, random.matches("file-name:[0-9a-f-]{36}\\.txt"));
		assertTrue(new File(dir, random.substring("file-name:".length())).exists());
	}
}
