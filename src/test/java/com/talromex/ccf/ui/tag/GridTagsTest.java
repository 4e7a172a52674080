/*
 * Renders the grid, tree, selector and menu tags with TagPage's render and page helpers, then
 * sends the URLs and parameters found in the rendered widget script back through the gateway and
 * checks the data each one answers. find pulls one regex group out of the HTML, post cuts the
 * /eaptag2/ccftag prefix off a widget URL and calls the gateway with the page session, and gtPage
 * posts a GT-grid's first page of two rows. module adds an application and a data source alias to
 * the SystemConfig document for the rest of the run, and root renders a page at an empty context
 * path.
 */
package com.talromex.ccf.ui.tag;

import static com.talromex.eap.tag.TagPage.*;
import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.ccf.ui.tag.lib.*;
import com.talromex.ccf.ui.treemenu.DefaultMenuProvider;
import com.talromex.ccf.ui.treemenu.TestTreeDataProvider;
import com.talromex.ccf.web.Gateway;
import com.talromex.eap.core.config.SystemConfig;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import org.dom4j.Element;
import org.json.simple.JSONValue;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

/** The grid, tree and menu tags, and the data calls their widgets make to the gateway. */
public class GridTagsTest {

	/**
	 * Four rows in two columns; with dept_status=0 only 9004 is left.
	 */
	static final String DEPTS = "select fram_seq, dept_name from framedepartment where fram_seq between 9001 and 9004";

	@BeforeClass
	public static void rows() {
		TestDb.jdbc();
	}

	/** The stand-in's configuration gains a module (if missing) and its alias of openEAP_DS, for this run. */
	static synchronized void module(String name, String alias) {
		Element apps = (Element) SystemConfig.getConfigDocument().selectSingleNode("//Applications");
		// The Application element is added, pointing at openEAP_DS, only when none has this name,
		// and the alias only when absent, so repeated calls leave one entry of each; synchronized
		// makes each look-up and add one step for concurrent callers.
		Element app = (Element) apps.selectSingleNode("Application[@name='" + name + "']");
		if (app == null)
			app = apps.addElement("Application").addAttribute("name", name).addAttribute("Datasource-name", "openEAP_DS");
		if (alias != null && app.selectSingleNode("Datasource-ref[@alias='" + alias + "']") == null)
			app.addElement("Datasource-ref").addAttribute("alias", alias).addAttribute("Datasource-name", "openEAP_DS");
	}

	/** A page of an application deployed at the root context: an empty context path and module name. */
	static MockPageContext root() {
		module("", null);
		MockPageContext page = page(null);
		((MockHttpServletRequest) page.getRequest()).setContextPath("");
		return page;
	}

	static String find(String html, String regex) {
		Matcher m = Pattern.compile(regex).matcher(html);
		// A missing match fails the test with the whole HTML as its message; otherwise the first
		// match's group 1 is returned.
		assertTrue(html, m.find());
		return m.group(1);
	}

	/** Posts to a URL the page gave the widget, /eaptag2/ccftag/..., with the widget's parameters. */
	static String post(String url, String... params) throws Exception {
		// The URL has to start with /eaptag2/ccftag, which is cut off to leave the gateway path;
		// params alternate name and value.
		MockHttpServletRequest request = Gateway.request(url.substring("/eaptag2/ccftag".length()));
		request.setSession(SESSION);
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		return Gateway.call(request);
	}

	/** A GT-grid's first page of two rows, its parameters sent back as the widget serializes them. */
	static String gtPage(String html) throws Exception {
		// The parameters object is read from the script and turned into strict JSON before being
		// sent.
		String parameters = JSONObject.fromObject(find(html, "parameters : (\\{.*\\}),")).toString();
		return post(find(html, "loadURL : '([^']*)'"), "_gt_json", "{\"pageInfo\":{\"pageNum\":1,\"pageSize\":2},\"parameters\":"
				+ parameters + ",\"sortInfo\":[]}");
	}

	/**
	 * Two field tags rendered to text, fram_seq headed 编号 and dept_name headed 名称 with a text
	 * editor, used as the grid tags' body.
	 */
	static String fields() throws Exception {
		GTGridFieldTag seq = new GTGridFieldTag(), name = new GTGridFieldTag();
		seq.setName("fram_seq");
		seq.setHeader("编号");
		name.setName("dept_name");
		name.setHeader("名称");
		name.setEditor("{type:'text'}");
		return render(seq) + render(name);
	}

	static GTGridTag gtGrid(String id, String provider, String serviceId) {
		GTGridTag grid = new GTGridTag();
		grid.setId(id);
		grid.setDataProvider(provider);
		grid.setServiceId(serviceId);
		return grid;
	}

	@Test
	public void gtGridsPointTheirWidgetAtDataTheGatewayAnswers() throws Exception {
		String rows = "data:[{FRAM_SEQ:'9001',DEPT_NAME:'测试总部'},{FRAM_SEQ:'9002',DEPT_NAME:'研发部'}]";
		GTGridTag sql = gtGrid("g1", DEPTS, null);
		sql.setStorage("bean://com.talromex.ccf.ui.grid.DictDefaultDataStorage:batchUpdate");
		sql.setDynamicUpdate("true");
		sql.setExportSupport("true");
		sql.setImportProcessor("com.talromex.ccf.web.service.bean.ExcelUploadImport");
		sql.setTableName("framedepartment");
		sql.setUniqueField("fram_seq");
		MockPageContext page = page(null);
		String html = render(page, sql, fields());
		// Rendering also stores the SQL provider in the session under gridDataProvider.
		assertEquals(DEPTS, page.getSession().getAttribute("gridDataProvider"));
		assertTrue(html, html.startsWith("<div id=\"g1_div\" style=\"width:100%; height:100%\"></div>"));
		// Field names come out upper-cased, the SQL is served by DBGTGridDataProviderEx, and
		// DataSourceName openEAP_DS is added before the SQL in the parameters.
		assertTrue(html.contains("fields : [{name : 'FRAM_SEQ', type : 'string'}, {name : 'DEPT_NAME', type : 'string'}]")
				&& html.contains("{id : 'DEPT_NAME', header : '名称', width : '100', align : 'left',")
				&& html.contains("renderer : null, editor : {type:'text'}}")
				&& html.contains("toolbarContent : 'nav goto | pagesize | reload | add del save | exportbtn  importbtn || filter | state',")
				&& html.contains("loadURL : '/eaptag2/ccftag/pojo/bean://com.talromex.ccf.ui.grid.DBGTGridDataProviderEx:getData'")
				&& html.contains("saveURL : '/eaptag2/ccftag/pojo/bean://com.talromex.ccf.ui.grid.DictDefaultDataStorage:batchUpdate'")
				&& html.contains("parameters : {DataSourceName:\"openEAP_DS\", SQL : \"" + DEPTS
						+ "\", tableName : 'framedepartment', uniqueField : 'fram_seq'},"));
		// The first page holds two of the four rows.
		assertTrue(gtPage(html), gtPage(html).contains("{totalRowNum:4,pageNum:1}, recordType:'object', " + rows));

		// with a serviceId the SQL becomes a component of the container, called through /esb/
		GTGridTag component = gtGrid("g2", DEPTS + " and dept_status={status}", "ccfTagGrid");
		component.setParameters("DataSourceName:\"old\",status:\"0\"");
		html = render(page(null), component, fields());
		assertTrue(html.contains("loadURL : '/eaptag2/ccftag/esb/ccfTagGrid'")
				&& html.contains("parameters : {DataSourceName:\"openEAP_DS\",status:\"0\"},"));
		assertTrue(gtPage(html), gtPage(html).contains("{totalRowNum:1,pageNum:1}, recordType:'object', data:[{FRAM_SEQ:'9004',"));
		// and so does a bean provider; without a toolbar the page holds all rows
		GTGridTag bean = gtGrid("g3", "bean://com.talromex.ccf.ui.grid.DBGTGridDataProviderEx:getData", "ccfTagBean");
		bean.setParameters("SQL:\"" + DEPTS + "\"");
		bean.setHasToolbar("false");
		html = render(page(null), bean, fields());
		// Without a toolbar the page size is 1000 and the toolbar empty; gtPage still posts its
		// own page size of 2.
		assertTrue(html.contains("pageSize : 1000,") && html.contains("toolbarContent : '',"));
		assertTrue(gtPage(html), gtPage(html).contains(rows));
		// A body that is not well-formed XML renders 标签内容非法 with the parser's message instead of a
		// grid.
		assertTrue(render(gtGrid("g4", DEPTS, null), "<field name='a'>").startsWith("标签内容非法: Error on line 1 of document"));
	}

	@Test
	public void gridsRenderAtTheRootContext() throws Exception {
		assertTrue(render(root(), gtGrid("r1", DEPTS, null), fields()).contains("parameters : {DataSourceName:\"openEAP_DS\", SQL : "));
		FlexiGridTag flexi = new FlexiGridTag();
		flexi.setDataProvider(DEPTS);
		assertTrue(render(root(), flexi, "").contains("parameters : {DataSourceName:\"openEAP_DS\"},"));
		TreeGridTag treeGrid = new TreeGridTag();
		treeGrid.setTableName("framedepartment");
		treeGrid.setHeader("名称");
		assertTrue(render(root(), treeGrid, null).startsWith("<div class=\"treeGridTitle\">"));
		GridTag grid = new GridTag();
		grid.setColumns("编号:80");
		grid.setProvider(DEPTS);
		// At the empty context path the widget URL starts with /ccftag, with no application in
		// front.
		assertTrue(render(root(), grid, null).contains("url: '/ccftag/pojo/bean://"));
		TreeSelectorTag selector = new TreeSelectorTag();
		selector.setId("sel");
		selector.setProvider("select fram_code NODE_ID, dept_name NODE_TEXT from framedepartment where fram_seq = 9001");
		assertTrue(render(root(), selector, null).contains("测试总部"));
	}

	@Test
	public void flexiGridTreeGridAndGridUrls() throws Exception {
		FlexiGridFieldTag field = new FlexiGridFieldTag();
		field.setName("fram_seq");
		field.setHeader("编号");
		field.setSort("true");
		FlexiGridTag flexi = new FlexiGridTag();
		flexi.setId("fg");
		flexi.setDataProvider(DEPTS);
		String html = render(page(null), flexi, render(field));
		// sortable is written as the comparison 'true' == 'true', left for the browser to
		// evaluate.
		assertTrue(html, html.contains("{display : '编号', name : 'FRAM_SEQ', width : '100', sortable : 'true' == 'true', align : 'left'}")
				&& html.contains("parameters : {DataSourceName:\"openEAP_DS\"},"));
		// The SQL is taken from the widget's SQL parameter in the HTML; page 2 of three rows
		// sorted desc holds only 9001, and the columns keep the lower case the statement used.
		String page = post(find(html, "url : '([^']*)'"), "page", "2", "rp", "3", "sortname", "fram_seq", "sortorder", "desc",
				"SQL", find(html, "\\{name : 'SQL', value : \"([^\"]*)\"\\}"));
		assertTrue(page, page.startsWith("{page:\"2\",total:\"4\",rows:[{\"fram_seq\":9001,\"dept_name\":\"测试总部\"}]}"));
		// a pooled handler used again sends one DataSourceName
		assertTrue(render(flexi, render(field)).contains("parameters : {DataSourceName:\"openEAP_DS\"},"));

		TreeGridTag treeGrid = new TreeGridTag();
		treeGrid.setSql("select * from framedepartment where fram_seq between 9001 and 9004 order by fram_seq");
		treeGrid.setPrimaryId("fram_seq");
		treeGrid.setRelationId("para_seq");
		treeGrid.setFields("dept_name");
		treeGrid.setHeader("名称");
		treeGrid.setShowTableId("true");
		html = render(treeGrid);
		assertTrue(html, html.startsWith("<div class=\"treeGridTitle\">树维护</div>\n<div class=\"treeGridToolbar\""));
		// showTableId adds an ID column after the name, so each list has two entries.
		assertTrue(html.contains("setHeader('名称,ID');\ntreeGrid.setInitWidths('*,*');\ntreeGrid.setColAlign('left,center');\n"
				+ "treeGrid.setColTypes('tree,ro');\ntreeGrid.setColSorting('connector,connector');"));
		// the table's own para_seq column links the rows; fields as the tag gave them
		String url = find(html, "loadXML\\('([^?]*)\\?");
		Map<String, String> query = new HashMap<String, String>();
		// Each pair is split at its first =, so a value that holds = stays whole.
		for (String pair : find(html, "loadXML\\('[^?]*\\?(.*)'\\);").split("&"))
			query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		String xml = post(url, "sql", query.get("sql"), "primaryId", query.get("primaryId"), "relationId",
				query.get("relationId"), "fields", query.get("fields"));
		// Row 9002 opens inside row 9001, its parent through para_seq.
		assertTrue(xml, xml.contains("<rows><row id=\"9001\"><cell><![CDATA[测试总部]]></cell><cell><![CDATA[9001]]></cell>"
				+ "<row id=\"9002\">"));
		// the tag's data source alias goes with the widget's request, and the servlet reads that source
		module("eaptag2", "eaptag2_ds");
		treeGrid.setDataSource("eaptag2_ds");
		// The fields now end with the primary id, and the alias is the last query parameter.
		assertTrue(find(render(treeGrid), "loadXML\\('([^']*)'").endsWith("&fields=dept_name,fram_seq&dataSource=eaptag2_ds"));
		// Only the configured alias eaptag2_ds answers row 9001; nosuch_ds answers without it.
		for (String alias : new String[] { "eaptag2_ds", "nosuch_ds" })
			assertEquals(alias, alias.equals("eaptag2_ds"), post(url, "sql", query.get("sql"), "primaryId", "fram_seq",
					"relationId", "para_seq", "fields", "dept_name", "dataSource", alias).contains("<row id=\"9001\">"));

		GridTag grid = new GridTag();
		grid.setName("ig");
		// Columns are header:width[:decorator]; width -1 is written as an empty width, and a
		// column without a decorator gets an empty one.
		grid.setColumns("编号:80,名称:-1:showName");
		grid.setProvider(DEPTS);
		grid.setExtParam("_gt_json:'{\"pageInfo\":{\"pageNum\":1,\"pageSize\":2},\"parameters\":{\"SQL\":\"" + DEPTS + "\"}}'");
		html = render(page(null), grid, null);
		assertTrue(html, html.contains("<th>编号</th>\r\n\t\t\t<th>名称</th>") && html.contains("colWidths: [\"80\",\"\"],")
				&& html.contains("columnDecorators: [\"\",\"showName\",],"));
		// the SQL branch's widget posts its extra parameters to this module's gateway
		JSONObject extra = JSONObject.fromObject(find(html, "extraParams: (\\{.*\\})"));
		// The SQL, data source and _gt_json from extraParams are sent as separate parameters, as
		// the widget sends them.
		page = post(find(html, "url: '([^']*)'"), "_gt_json", extra.getString("_gt_json"), "SQL", extra.getString("SQL"),
				"DataSourceName", extra.getString("DataSourceName"));
		assertTrue(page, page.contains("{totalRowNum:4,pageNum:1}, recordType:'object', data:[{FRAM_SEQ:'9001',"));
		// an upper-case query is SQL too; no extParam and no page size write no null into the parameters
		GridTag upper = new GridTag();
		upper.setColumns("编号:80");
		upper.setProvider(DEPTS.toUpperCase());
		html = render(upper);
		assertTrue(html, html.contains("url: '/eaptag2/ccftag/pojo/bean://com.talromex.ccf.ui.grid.DBGridDataProviderEx:getData',"));
		// extraParams holds only SQL and the data source, with no _gt_json or page size entry.
		assertTrue(html, html.contains("extraParams: {SQL:\"" + DEPTS.toUpperCase() + "\",DataSourceName:'openEAP_DS'}"));
	}

	@Test
	public void treesAndMenus() throws Exception {
		Map<String, String> node = new HashMap<String, String>();
		node.put("id", "1");
		node.put("pid", "0");
		node.put("text", "总部");
		TreeTag tree = new TreeTag();
		tree.setId("t");
		// Each map in the data list becomes one JS array row of id, pid and text.
		tree.setDataList(Arrays.<Map> asList(node));
		assertEquals("<div id='t' style='width:250; height:200; border:1px solid Silver;'></div>\n<script>\nvar t = new "
				+ "dhtmlXTreeObject('t','100%','100%',0);\nt.setImagePath(DHTML_X_TREE_IMAGE_PATH);\nvar t_nodes = [['1','0','总部']];\n"
				+ "t.loadJSArray(t_nodes);\n</script>", render(tree));
		node.put("text", "O'Brien</script>");
		// The apostrophe is written as \' and the slash of </script> as <\/, keeping the text
		// within its single-quoted string and the script block.
		assertTrue(render(tree).contains("var t_nodes = [['1','0','O\\'Brien<\\/script>']];"));

		TreeMenuTag menu = new TreeMenuTag();
		menu.setId("m");
		menu.setDataProvider(TestTreeDataProvider.class.getName());
		String html = render(menu);
		// Menu items come from TestTreeDataProvider, with the second level as a nested ul.
		assertTrue(html, html.startsWith("<div id='m'>\r\n<ul class='simpleTree'>\r\n<li class='root' id='2'><span url='www.1.com' "
				+ "target='_blank'>一级菜单1</span>\r\n</li>\r\n<li class='root' id='2'>") && html.contains("<ul>\r\n<li id='12'>"
				+ "<span url='www.21.com' target='_blank'>二级菜单1</span>\r\n<li id='12'>"));

		TreeSelectorTag selector = new TreeSelectorTag();
		selector.setId("sel");
		selector.setProvider("select fram_code NODE_ID, dept_name NODE_TEXT from framedepartment"
				+ " where fram_seq between 9001 and 9003 order by fram_code");
		selector.setRootName("全部");
		html = render(selector);
		assertTrue(html, html.contains("<input type='hidden' id='sel' clazz='treeselect' name='sel' value=''/>"));
		List root = (List) JSONValue.parse(find(html, "var treedata = (.*)\n"));
		List depts = (List) ((Map) root.get(0)).get("ChildNodes");
		List subs = (List) ((Map) depts.get(0)).get("ChildNodes");
		// 全部 is the root node, and the rows nest under it through ChildNodes: 测试总部 holds 研发部 and
		// 市场部.
		assertEquals("全部/测试总部/研发部,市场部", ((Map) root.get(0)).get("text") + "/" + ((Map) depts.get(0)).get("text") + "/"
				+ ((Map) subs.get(0)).get("text") + "," + ((Map) subs.get(1)).get("text"));

		// the YUI menu over the user's functions; its template copied into the template folder
		YuiMenuTag yui = new YuiMenuTag();
		yui.setDataProvider("java://" + DefaultMenuProvider.class.getName());
		yui.setOnMenuClick("go");
		// The page is built for tu01, the user whose functions the menu shows.
		MockPageContext page = page("tu01");
		((MockHttpServletRequest) page.getRequest()).setContextPath("/ccftag");
		html = render(page, yui, null);
		// Rendering leaves YuiMenuTemplate.html in the config folder.
		assertTrue(new File(RuntimeUtils.getConfigDir(), "YuiMenuTemplate.html").isFile());
		assertTrue(html, html.startsWith("<div id=\"mymenudiv\" class=\"yuimenubar yuimenubarnav\">"));
		// Each item's click calls the onMenuClick function go with the item's id and link.
		assertTrue(html.contains("<li class=\"yuimenubaritem\"><a class=\"yuimenubaritemlabel\" href=\"#TF1\" "
				+ "onclick=\"return go('TF1', '')\">系统管理</a>\n<div class=\"yuimenu\"><div class=\"bd\"><ul>\n"
				+ "<li class=\"yuimenuitem\"><a class=\"yuimenuitemlabel\" href=\"user.jsp\" onclick=\"return go('TF11', 'user.jsp')\">用户管理</a>")
				&& html.contains("new YAHOO.widget.MenuBar('mymenudiv', "));
	}
}
