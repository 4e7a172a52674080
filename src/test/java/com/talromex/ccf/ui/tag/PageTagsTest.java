/*
 * Renders tab, layout, window, ribbon, tool bar, portal, form and chart tags against mock pages
 * and compares the printed HTML and script with expected text. Nested tags are wired by hand in
 * the order a JSP container would call them. A parent is started on one page with doStartTag. Each
 * child is given that parent and rendered into a second page. The parent is then ended with the
 * second page's output as its body content. Tests whose expected output holds departments, users
 * or role functions call TestDb.jdbc before rendering.
 */
package com.talromex.ccf.ui.tag;

import static com.talromex.eap.tag.TagPage.*;
import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.ccf.ui.fusion.FusionUtil;
import com.talromex.ccf.ui.tag.lib.*;
import com.talromex.ccf.ui.tag.lib.print.TabBodyBuilder;
import com.talromex.ccf.ui.tag.lib.print.UITabBodyBuilder;
import com.talromex.ccf.ui.tag.portal.yui.*;
import com.talromex.ccf.ui.treemenu.DefaultMenuProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.dom4j.DocumentHelper;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

/** Tabs, layout, window, portal, form and chart tags of the ccftag library. */
public class PageTagsTest {

	/** Values of a pie chart, named by the chart tag's provider. */
	public static class Sales {
		/**
		 * The two comma-separated values pair with the chart's comma-separated titles, so 甲 gets
		 * 10 and 乙 gets 20; the chart test checks the first of these sets.
		 */
		public String getValues() {
			return "10,20";
		}
	}

	/** A tag inside another: it finds its parent, prints into the page given. */
	static String inside(MockPageContext page, Tag parent, Tag tag, String body) throws Exception {
		// The parent is set before rendering so the child can reach its enclosing tag while it
		// prints; the tool bar loop reuses one inner page and reads all its buttons from that page
		// afterwards.
		tag.setParent(parent);
		return render(page, tag, body);
	}

	/** Ends a started tag with the body its inner tags printed. */
	static String end(MockPageContext page, BodyTag tag, String body) throws Exception {
		// The body is wrapped as the tag's body content before doEndTag, as a container does after
		// evaluating the body; the returned text is the whole page output, including anything
		// doStartTag printed earlier.
		tag.setBodyContent(new MockBodyContent(body, (HttpServletResponse) page.getResponse()));
		tag.doEndTag();
		return page.getContentAsString();
	}

	@Test
	public void tabsFromTheirBody() throws Exception {
		// The first sub-tab has no href, so its link points at its own panel t1_body; the second
		// has b.jsp, so its link goes there and its panel stays empty.
		StaticSubTabTag first = new StaticSubTabTag(), second = new StaticSubTabTag();
		first.setId("t1");
		first.setTitle("一");
		second.setId("t2");
		second.setTitle("二");
		second.setHref("b.jsp");
		StaticTabTag tabs = new StaticTabTag();
		tabs.setId("st");
		tabs.setStyle("width:300px");
		// The ampersand of the first sub-tab's body comes out as &amp; inside its panel, while the
		// sub-tab markup itself is rebuilt by the container as one list item per tab plus one
		// panel div per tab.
		assertEquals("<div id=\"st\" class=\"staticTabs\" style=\"width:300px\">\n<ul>\n\t<li id=\"t1\"><a href=\"#t1_body\" onclick=\"\">一</a></li>\n"
				+ "\t<li id=\"t2\"><a href=\"b.jsp\" onclick=\"\">二</a></li>\n</ul>\n<div id=\"t1_body\"> <b>甲 &amp; 乙</b> </div>\n"
				+ "<div id=\"t2_body\">  </div>\n</div>\n", render(tabs, render(first, "<b>甲 & 乙</b>") + render(second)));

		// Each field element becomes a tab numbered by its position: the first loads a.jsp in an
		// iframe and is selected, the second carries an icon and a close mark.
		String body = "<field lable='一' type='iframe' selected='true'>a.jsp</field><field lable='二' icon='i.png' close='true'>内容</field>";
		// The expected text shows the argument order: 300 ends up as panelHeight, 500 as the div
		// width, and blue prefixes the nav and selected class names.
		String html = new TabBodyBuilder().build("tb", "300", "500", "blue", body);
		assertTrue(html, html.startsWith("<div id=\"tb\" style=\"width:500px\">\n<ul>\n\t<li><a href=\"#tb_0\" onclick=\"\"><span>一</span></a></li>\n"
				+ "\t<li><a href=\"#tb_1\" onclick=\"\"><img src=\"i.png\"/><span>二</span></a><span class=\"ui-tabs-close\">x</span></li>"));
		assertTrue(html.contains("<div id=\"tb_0\" style=\"\"><iframe src=\"a.jsp\" width=\"100%\" height=\"100%\" frameborder=\"0\"></iframe></div>\n"
				+ "<div id=\"tb_1\" style=\"\">内容</div>")
				&& html.contains("$('#tb > ul').tabs({panelHeight: '300px',navClass: 'blue-ui-tabs-nav',selectedClass: 'blue-ui-tabs-selected',")
				&& html.contains("$('#tb > ul').tabs('select', 1 - 1);"));
		// With no height, width or style the div has no style attribute and the tabs call gets an
		// empty options object.
		html = new UITabBodyBuilder().build("ub", null, null, null, body);
		assertTrue(html, html.startsWith("<div id=\"ub\">\n<ul>\n\t<li><a href=\"#ub_0\"") && html.contains("$('#ub > ul').tabs({});"));
		// An unclosed field element is not parsed into tabs; the builder returns a message
		// starting with the illegal-content text instead.
		assertTrue(new UITabBodyBuilder().build("ub", null, null, null, "<field>").startsWith("标签内容非法: "));
	}

	@Test
	public void layoutWindowsRibbonsAndToolBar() throws Exception {
		// page receives the layout's own output and inner receives the panels, which are later
		// handed to the layout as its body.
		MockPageContext page = page(null), inner = page(null);
		LayoutTag layout = new LayoutTag();
		layout.setPageContext(page);
		layout.doStartTag();
		LayoutPanelTag west = new LayoutPanelTag();
		west.setPosition("west");
		west.setResizable("false");
		String panels = inside(inner, layout, west, null);
		assertEquals("<div class=\"ui-layout-west\" style=\"border-left:0px\"></div>", panels);
		String html = end(page, layout, panels);
		// The west__size and west__resizable options come from the panel tag, since the body
		// passed to the layout holds only the panel's div.
		assertTrue(html, html.contains("closable:true,resizable:true,slidable:true,west__size:'200',west__resizable:false})"));

		SplitTag split = new SplitTag();
		split.setId("sp");
		split.setDirection("left");
		split.setHideObjName("menu");
		assertTrue(render(split).startsWith("<div class='splith' id='sp'>"));
		WindowHeadTag head = new WindowHeadTag();
		WindowBodyTag body = new WindowBodyTag();
		WindowFootTag foot = new WindowFootTag();
		body.setName("b");
		body.setHeight("*");
		assertTrue(render(head).contains("<TD height=\"60\" class=\"windowHead\">"));
		// A height of * is printed literally into the cell, and the row takes its id from the
		// body's name.
		assertEquals("\t<TR id=\"b\">\r\n\t\t<TD  height=\"*\" width=\"100%\" class=\"windowBody\">\r\n\t\t</TD>\r\n\t</TR>\r\n", render(body));
		assertTrue(render(foot).contains("class=\"windowFoot\">"));

		RibbonTag ribbon = new RibbonTag();
		RibbonGroupTag group = new RibbonGroupTag();
		RibbonButtonTag button = new RibbonButtonTag();
		group.setTitle("编辑");
		button.setOnclick("add()");
		// Ribbon, group and button are rendered alone, so an unset id prints as an empty
		// attribute.
		assertTrue(render(ribbon).startsWith("<div id='' class='ribbontab'>\r\n<ul>"));
		assertTrue(render(group).contains("<span id=''><b>编辑</b></span>"));
		assertTrue(render(button).contains("<img src='/eaptag2/css/images/ui.ribbon/template.png'/>"));

		// buttons of a tool bar, functions of the signed-in user's roles
		TestDb.jdbc();
		page = page("tu01");
		inner = page("tu01");
		ToolBarTag bar = new ToolBarTag();
		bar.setId("bar");
		bar.setPageContext(page);
		bar.doStartTag();
		for (String funcId : new String[] { "TF11", "TF12" }) {
			ButtonTag b = new ButtonTag();
			b.setId(funcId);
			b.setCls("save");
			b.setFuncId(funcId);
			inside(inner, bar, b, "保存");
		}
		String buttons = inner.getContentAsString();
		// Only the first button, TF11, is checked; its cls of save becomes the save.png item icon
		// under the context path.
		assertTrue(buttons, buttons.startsWith("<li id='TF11' itemIcon='/eaptag2/css/images/ui.form/save.png'><a href='#' title=''>保存</a></li>"));
		html = end(page, bar, buttons);
		assertTrue(html, html.endsWith("menuBar.init();\n</script>"));
		// a disabled button of a bar is a disabled menu item
		page = page(null);
		inner = page(null);
		bar.setPageContext(page);
		bar.doStartTag();
		ButtonTag off = new ButtonTag();
		off.setId("b1");
		off.setDisabled("true");
		inside(inner, bar, off, "删");
		assertTrue(end(page, bar, inner.getContentAsString()).contains("menuBar.setMenuItemState('b1','disabled');"));
		// a pooled bar without an id gets a new one each use
		ToolBarTag pooled = new ToolBarTag();
		String first = GridTagsTest.find(render(pooled, "<li/>"), "id='menuModel_(\\d+)'");
		Thread.sleep(5);
		assertNotEquals(first, GridTagsTest.find(render(pooled, "<li/>"), "id='menuModel_(\\d+)'"));
		ButtonTag alone = new ButtonTag();
		alone.setDisabled("true");
		alone.setOnclick("go()");
		// A lone disabled button keeps no onclick, gets a numeric id and wraps its text in the
		// disabled class.
		assertTrue(render(alone, "删").matches("<span class='btn' title='' id='\\d+' style='margin:0px;'><span class='btntxt_disabled'>删</span></span>"));

		HelpTag help = new HelpTag();
		help.setId("h");
		// The help text is printed inside a hidden span carrying the tag's id.
		assertTrue(render(help, "说明").endsWith("<span style='display:none' id='h'>说明</span></img>"));
	}

	@Test
	public void outlookPortalWithItsAreasAndMenu() throws Exception {
		TestDb.jdbc();
		// Each nav style is rendered once: tree gives a nested list whose group links to #TF1, and
		// the empty style gives an h3 heading per group.
		for (String navStyle : new String[] { "tree", "" }) {
			MockPageContext page = page("tu01"), inner = page("tu01");
			((MockHttpServletRequest) page.getRequest()).setContextPath("/ccftag");
			((MockHttpServletRequest) inner.getRequest()).setContextPath("/ccftag");
			OutlookPortalTag portal = new OutlookPortalTag();
			portal.setDataProvider("java://" + DefaultMenuProvider.class.getName());
			portal.setNavStyle(navStyle);
			portal.setWelcomePage("welcome.jsp");
			OutlookPortalMessagebarTag messages = new OutlookPortalMessagebarTag();
			// The four area tags print into inner with the portal as parent; the portal is then
			// rendered with that output as its body.
			for (Tag area : new Tag[] { new OutlookPortalHeaderAreaTag(), new OutlookPortalMenuAreaTag(), new OutlookPortalToolbarTag(), messages })
				inside(inner, portal, area, null);
			String html = render(page, portal, inner.getContentAsString());
			assertTrue(html, html.startsWith("<div class=\"header\" id=\"outlookPortalHeadDiv\" style=\"height:px\">\r\n</div>\r\n"
					+ "<div style=\"margin-right:0px\">"));
			assertTrue(html.contains("<div id=\"newMessageDiv\" ") && html.contains("<div class=\"outlookPortalTitle\"></div>\n"
					+ "<iframe name=\"outlookPortalMain\" src=\"welcome.jsp\" "));
			assertTrue(html, html.contains(navStyle.equals("tree")
					? "<ul>\n<li><a href=\"#TF1\" target=\"outlookPortalMain\">系统管理</a>\n<ul>\n<li><a href=\"user.jsp\" target=\"outlookPortalMain\">用户管理</a>"
					: "<h3>系统管理</h3>\n<ul>\n<li><a href=\"user.jsp\" target=\"outlookPortalMain\">用户管理</a></li>"));
		}
	}

	@Test
	public void tagsRenderAtTheRootContext() throws Exception {
		TestDb.jdbc();
		assertTrue(render(GridTagsTest.root(), new OutlookPortalMessagebarTag(), null).contains("<div id=\"newMessageDiv\" "));
		CascadeSelectTag first = new CascadeSelectTag();
		first.setName("c1");
		first.setLevel("0");
		first.setSql("select dept_name, fram_seq from framedepartment where fram_seq = 9001");
		assertTrue(render(GridTagsTest.root(), first, null).contains("<option value=\"9001\">测试总部</option>"));
		SelectTagSQLBind depts = new SelectTagSQLBind();
		depts.setName("d");
		depts.setType("select");
		depts.setSql("select dept_name, fram_seq from framedepartment where fram_seq = 9001");
		assertTrue(render(GridTagsTest.root(), depts, null).contains("<option value='9001'>测试总部</option>"));
		FileUploadTag upload = new FileUploadTag();
		upload.setId("f");
		// A fresh temporary directory is used, with a trailing slash added to the path.
		upload.setUploadPath(Files.createTempDirectory("ccftag").toString() + "/");
		assertTrue(render(GridTagsTest.root(), upload, null).contains("<input name='input_upload_f' id='input_upload_f' "));
	}

	@Test
	public void formTagsAndChart() throws Exception {
		TestDb.jdbc();
		SelectTag select = new SelectTag();
		select.setName("s");
		select.setType("select");
		// With no options and no style, only the placeholder option with value 0 is printed, and
		// style prints as null.
		assertEquals("<select name='s'  id='s' style='null'><option value='0'>-请选择-</option>\r\n</select>\n", render(select));
		SelectTagSQLBind depts = new SelectTagSQLBind();
		depts.setName("d");
		// The multiple select gains an 所有 option with an empty value, marks 9002 as selected and
		// adds a dropdownchecklist script.
		depts.setType("multipleSelect");
		depts.setDefaultValue("9002");
		depts.setSql("select dept_name, fram_seq from framedepartment where fram_seq between 9001 and 9002 order by fram_seq");
		String html = render(depts);
		assertTrue(html, html.startsWith("<select name='d' multiple='multiple' id='d' style='null'><option value=''>所有</option>\r\n"
				+ "<option value='9001'>测试总部</option>\r\n<option value='9002' selected='selected'>研发部</option>")
				&& html.contains("$('#d').dropdownchecklist({ width: 100, firstItemChecksAll: true"));
		// As checkboxes in two columns, each department gets a label cell and a checkbox cell
		// whose id is the name, an underscore and the value.
		depts.setType("checkbox");
		depts.setCols("2");
		assertTrue(render(depts).startsWith("<table style='null'>\r\n<tr>\r\n<td align='right' width='45%'>测试总部</td>"
				+ "<td><input type='checkbox' name='d' id='d_9001' value='9001'></td><td>\r\n"));
		assertTrue(render(depts).contains("value='9001'></td><td>\r\n</td><td align='right' width='45%'>研发部</td>"));
		// options from a list the page keeps: it gains no default row; only the default value itself is selected
		List<String[]> options = new ArrayList<String[]>(Arrays.asList(new String[] { "一", "1" }, new String[] { "十", "10" }));
		SelectTagSQLBind listed = new SelectTagSQLBind();
		listed.setName("n");
		listed.setType("select");
		listed.setDataList(options);
		listed.setDefaultValue("10");
		assertEquals("<select name='n'  id='n' style='null'><option value='0'>-请选择-</option>\r\n<option value='1'>一</option>\r\n"
				+ "<option value='10' selected='selected'>十</option>\r\n</select>\n", render(listed));
		assertEquals(2, options.size());
		// An unmodifiable single-row list still renders, which also relies on the tag leaving the
		// list unchanged.
		listed.setDataList(Collections.singletonList(new String[] { "一", "1" }));
		assertTrue(render(listed).contains("<option value='1'>一</option>"));

		// The first level names c2 as its sub-element, so its change handler passes c2; the second
		// level's statement takes the parent value as its parameter.
		CascadeSelectTag first = new CascadeSelectTag(), next = new CascadeSelectTag();
		first.setName("c1");
		first.setLevel("0");
		first.setSubElement("c2");
		first.setSql("select dept_name, fram_seq from framedepartment where fram_seq = 9001");
		assertEquals("<select name=\"c1\" id=\"c1\" onchange=\"cascadeChange(this,'c2')\" style=\"null\" datasource=\"\" sql=\""
				+ "select dept_name, fram_seq from framedepartment where fram_seq = 9001\" subElement=\"c2\"><option value=\"\">--请选择--"
				+ "</option>\r\n<option value=\"9001\">测试总部</option>\r\n</select>", render(first));
		next.setName("c2");
		next.setLevel("1");
		next.setSql("select dept_name, fram_seq from framedepartment where para_seq = ?");
		// The dependent level is filled by the script initCascadeSelect rather than by options of
		// its own.
		assertTrue(render(next).endsWith("</select><script>\ninitCascadeSelect('c2');\n</script>\n"));

		TextAreaTag area = new TextAreaTag();
		area.setId("memo");
		// Only the width and height parts of the style survive, behind a grey colour; the body
		// text 备注 becomes a placeholder that the click handler clears.
		area.setStyle("a;b;width:100px;height:50px");
		assertEquals("<textarea id='memo' name='memo' style='color:888;width:100px;height:50px' onclick=\"this.style.color='000';"
				+ " if (this.value=='备注') {this.value=''}\">备注</textarea>\r\n", render(area, "备注"));
		DateTimePickerTag date = new DateTimePickerTag();
		date.setName("day");
		assertTrue(render(date).contains("var dp_day = $('#day');\nif (dp_day.attr('initValue')"));
		InputTagWithButton input = new InputTagWithButton();
		input.setName("who");
		input.setType("user");
		// The user type adds a button whose handler stores select_user()'s result in the field.
		assertTrue(render(input).endsWith("onclick='who.value=select_user();null'>..</button>"));
		SearchInputTag search = new SearchInputTag();
		search.setId("q");
		search.setOnClick("find()");
		// The click handler runs when the Enter key, code 13, is pressed in the field.
		assertTrue(render(search).contains("id='q' name='q' onkeydown='if(window.event.keyCode==13) find()'/>"));
		// Without an upload path the hidden field carries C:\ as the path.
		assertTrue(render(new UploadFileTag()).contains("<input type='hidden' name='uploadPath' value='C:\\'>"));
		FileUploadTag upload = new FileUploadTag();
		// The up directory does not exist before rendering; the later isDirectory check expects
		// the tag to create it.
		File dir = new File(Files.createTempDirectory("ccftag").toFile(), "up");
		upload.setId("f");
		upload.setUploadPath(dir.getPath() + "/");
		html = render(upload);
		assertTrue(dir.isDirectory());
		assertTrue(html, html.startsWith("<table id='upload_f_table' height=20 width='225'")
				&& html.contains("f = new AjaxUpload('#upload_f', {\r\n\t\taction: '/eaptag2/ccftag/upload/?sizeLimit=10',")
				&& html.contains("<input name='input_upload_f' id='input_upload_f' "));
		// Allowing several files switches the upload script to the multi-file address.
		upload.setHasMultiFile("true");
		assertTrue(render(upload).contains("script: '/eaptag2/ccftag/upload/multi-file',"));
		ProcessBarTag bar = new ProcessBarTag();
		bar.setWidth("100");
		// The value 40% becomes the width of the clearbar cell.
		bar.setValue("40%");
		assertTrue(render(bar).contains("<td class='clearbar' width='40%'>"));

		FusionPie3DTag pie = new FusionPie3DTag();
		pie.setId("pie");
		pie.setTitle("甲,乙");
		pie.setWidth("400");
		// The provider names a class and a method after a colon, so the chart's values come from
		// Sales.getValues.
		pie.setProvider("bean://" + Sales.class.getName() + ":getValues");
		html = render(pie);
		assertTrue(html, html.contains("pieRadius='100' baseFontSize='12' baseFont='宋体' ><set name='甲' value='10' color='")
				&& html.contains("chart.render('pie');"));
		// the chart's data is well-formed XML
		DocumentHelper.parseText(html.substring(html.indexOf("<graph "), html.indexOf("</graph>") + "</graph>".length()));
		// charts built at the same time, for a second, take their colours from the shared table
		final List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		// Four threads call getRandomColor for at most one second, and they stop early once any
		// thread has failed.
		final long end = System.currentTimeMillis() + 1000;
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread() {
				public void run() {
					try {
						while (failures.isEmpty() && System.currentTimeMillis() < end)
							new FusionUtil().getRandomColor();
					} catch (Throwable e) {
						// Any throwable, not only exceptions, is collected so the assertion below
						// lists it.
						failures.add(e);
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		assertTrue(failures.toString(), failures.isEmpty());
	}
}
