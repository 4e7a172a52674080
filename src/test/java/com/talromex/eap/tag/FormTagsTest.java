package com.talromex.eap.tag;

import static com.talromex.eap.tag.TagPage.*;
import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.eap.tag.component.*;
import com.talromex.eap.tag.component.cascadeselect.CascadeSelectService;
import com.talromex.eap.tag.component.cascadeselect.CascadeSelectTag;
import com.talromex.eap.tag.core.SelectDataProvider;
import com.talromex.eap.tag.navigator.ToolBarTag;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

public class FormTagsTest {

	/** Options named by the tags' provider attribute ("java://class"). */
	public static class Provider implements SelectDataProvider {
		public List<String[]> getData(HttpServletRequest request) {
			return Arrays.asList(new String[] { "甲", "a" }, new String[] { request.getContextPath(), "b" });
		}
	}

	private static final String PROVIDER = "java://" + Provider.class.getName();
	/**
	 * The first column is the text and the second the value, as "研发部" with value 9002 shows.
	 */
	private static final String DEPTS = "select dept_name, fram_seq from framedepartment where fram_seq between 9001 and 9003 order by fram_seq";

	@BeforeClass
	public static void rows() {
		TestDb.jdbc();
	}

	@Test
	public void inputsPrintTheirValuesAndChecks() throws Exception {
		// The exact string is compared, so attribute order and spacing, including the double
		// blanks, are part of what this test fixes.
		TextBoxTag text = new TextBoxTag();
		text.setId("name");
		text.setValue("abc");
		text.setReadOnly("true");
		text.setCheck("must_input");
		text.setPattern("\\d+");
		assertEquals("<input type='text' class='value-check-textbox textbox-border-blur'  id='name' name='name' value='abc' readonly "
				+ " check='must_input' pattern='\\d+' onkeyup='vc_tb_on_keyup(this)' onfocus='vc_tb_on_focus(this)' onblur='vc_tb_on_blur(this)'>\r\n",
				render(text));
		PasswordTag pwd = new PasswordTag();
		pwd.setId("pwd");
		// The apostrophe and the < are escaped, so the value cannot close the single-quoted
		// attribute.
		pwd.setValue("a'<b");
		assertTrue(render(pwd).contains("type='password'") && render(pwd).contains(" value='a&#39;&lt;b'"));
		TextAreaTag area = new TextAreaTag();
		area.setId("memo");
		area.setValue("备注");
		// The textarea's value also appears in a handler that clears the text when it still equals
		// that value.
		assertTrue(render(area).endsWith("if (this.value=='备注') {this.value=''}\">备注</textarea>\r\n"));
		LabelTag label = new LabelTag();
		label.setId("l");
		label.setValue("名称");
		label.setRequired("true");
		assertEquals("<label id=\"l\" >名称<font color=\"red\">*</font></label>\n", render(label));
		BizIdTag biz = new BizIdTag();
		biz.setId("no");
		biz.setValue("B1");
		assertEquals("<input type='text' class='bizid_border'  id='no' name='no' value='B1' readonly >\r\n", render(biz));
		// Without a value the value attribute is left out rather than printed empty.
		BizIdTag noValue = new BizIdTag();
		noValue.setId("no");
		assertEquals("<input type='text' class='bizid_border'  id='no' name='no' readonly >\r\n", render(noValue));
		BreakTag line = new BreakTag();
		line.setId("part");
		line.setValue("表单");
		// "1px solid red" is split by position into width, style and colour; a BreakTag with
		// nothing set still prints the default width and font size.
		line.setLineStyle("1px solid red");
		assertTrue(render(line).contains("border-bottom-width:1px;border-bottom-style:solid;border-bottom-color:red;width:80%;font-size:12px; ' >表单</div>"));
		assertTrue(render(new BreakTag()).endsWith("style='width:80%;font-size:12px; ' ></div>\r\n"));
	}

	/**
	 * Every button gets onClick go(), so whether an onclick shows depends only on the function id,
	 * the user and disabled.
	 */
	private static ButtonTag button(String id, String cls, String funcId) {
		ButtonTag b = new ButtonTag();
		b.setId(id);
		b.setCls(cls);
		b.setFuncId(funcId);
		b.setOnClick("go()");
		return b;
	}

	@Test
	public void buttonsAloneAndInAToolBar() throws Exception {
		// With user tu01 and function TF11 the button keeps its onclick, and cls "save" picks the
		// icon save.png.
		String html = render(page("tu01"), button("save", "save", "TF11"), "保存");
		assertTrue(html, html.startsWith("<span class='btn' title='' id='save' onclick=\"go()\""));
		assertTrue(html.endsWith("<img src='/eaptag/component/button/images/save.png' /> <span class='btntxt'>保存</span></span>"));
		// a function outside the user's roles, or no user: no events, greyed out
		assertEquals("<span class='btn' title='' id='del' style='margin:0px;'><span class='btntxt_disabled'>删除</span></span>",
				render(page("tu01"), button("del", "", "TF99"), "删除"));
		assertTrue(render(button("edit", "", "TF11"), "改").contains("btntxt_disabled"));
		// disabled="true" drops the onclick even when the function id is empty; a null body leaves
		// an empty text span.
		ButtonTag off = button("off", "", "");
		off.setDisabled("true");
		assertFalse(render(off, "x").contains("onclick"));
		assertTrue(render(button("empty", "", ""), null).endsWith(" style='margin:0px;'><span class='btntxt'></span></span>"));

		// The bar prints into page and the buttons into inner. Inside a toolbar a button prints an
		// li item instead of a span. Body text before the first li becomes the item's label, and
		// the rest becomes a submenu of width 120. cls "split" turns the item into a separator.
		MockPageContext page = page("tu01"), inner = page("tu01");
		ToolBarTag bar = new ToolBarTag();
		bar.setId("bar");
		bar.setPageContext(page);
		bar.doStartTag();
		for (ButtonTag b : new ButtonTag[] { button("add", "add", "TF11"), button("del", "split", "TF12") }) {
			b.setParent(bar);
			render(inner, b, "新增<li>子项</li>");
		}
		String items = inner.getContentAsString();
		assertEquals("<li id='add' jsFunction=\"go()\" itemIcon='/eaptag/component/button/images/add.png'><a href='#' title=''>新增</a>"
				+ "<ul width='120'><li>子项</li></ul></li><li id='del' itemType='separator'></li>", items);
		// The collected items are fed back as the bar's body; doEndTag wraps them in a hidden
		// menuModel_bar list, a toolBar_bar div and a script ending in menuBar.init().
		bar.setBodyContent(new MockBodyContent(items, (HttpServletResponse) page.getResponse()));
		bar.doEndTag();
		html = page.getContentAsString();
		assertTrue(html, html.startsWith("<ul id='menuModel_bar' style='display:none'>" + items + "</ul>\n<div id='toolBar_bar'></div>"));
		assertTrue(html, html.endsWith("menuBar.init();\n</script>"));
		// a handler used again without id: ids of its own; the item outside the user's roles disabled by its id
		ToolBarTag pooled = new ToolBarTag();
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			page = page("tu01");
			pooled.setPageContext(page);
			pooled.doStartTag();
			ButtonTag b = button("x", "", "TF99");
			b.setParent(pooled);
			pooled.setBodyContent(new MockBodyContent(render(page("tu01"), b, "X"), (HttpServletResponse) page.getResponse()));
			pooled.doEndTag();
			html = page.getContentAsString();
			assertTrue(html, html.endsWith("menuBar.init();\nmenuBar.setMenuItemState('x','disabled');\n</script>"));
			ids[i] = html.substring(0, html.indexOf("' style"));
		}
		assertFalse(ids[0], ids[0].equals(ids[1]));
		ToolBarTag empty = new ToolBarTag();
		// A toolbar with no buttons prints an error text instead of markup.
		assertEquals("[ToolBarTag must include the ButtonTag]", render(empty));
	}

	@Test
	public void choicesFromOptionsProvidersAndSql() throws Exception {
		// Single and double quotes around option values are both accepted.
		String options = "<option value='r'>红</option>\n\t<option value=\"g\">绿</option>";
		CheckBoxTag check = new CheckBoxTag();
		check.setId("c");
		check.setDefaultValue("g");
		// Each checkbox id is the tag id, an underscore and the value; the default value is
		// checked.
		assertEquals("<input type='checkbox' name='c' id='c_r' value='r'><label for='c_r'>红</label>&nbsp;\r\n"
				+ "<input type='checkbox' name='c' id='c_g' value='g' checked ><label for='c_g'>绿</label>&nbsp;\r\n", render(check, options));
		RadioTag radio = new RadioTag();
		radio.setId("r");
		radio.setProvider(PROVIDER);
		radio.setDefaultValue("b");
		String html = render(radio);
		assertTrue(html.contains("value='a'><label style='vertical-align:middle;' for='r_a'>甲</label>")
				&& html.contains("value='b' checked ><label style='vertical-align:middle;' for='r_b'>/eaptag2</label>"));
		CheckBoxTag fromSql = new CheckBoxTag();
		fromSql.setId("d");
		fromSql.setProvider(DEPTS);
		assertTrue(render(fromSql).contains("id='d_9002' value='9002'><label for='d_9002'>研发部</label>"));

		// The default value's text shows as the current choice and is held in a hidden input. The
		// list opens with -请选择- of value -1, and the default size is 200 by 170.
		SelectTag select = new SelectTag();
		select.setId("s");
		select.setDefaultValue("g");
		html = render(select, options);
		assertTrue(html, html.contains("<div class=\"selvalue\"  >绿</div>") && html.contains("id=\"s\" name=\"s\" value=\"g\"/>")
				&& html.contains("<li hiddenValue=\"-1\">-请选择-</li>\r\n            <li hiddenValue=\"r\">红</li>")
				&& html.contains("style='height:200px; width:170px;'"));
		SelectTag provided = new SelectTag();
		provided.setId("p");
		provided.setProvider(PROVIDER);
		// With a provider the body's options are ignored, and allowDefaultAll="false" drops the
		// -请选择- entry.
		provided.setAllowDefaultAll("false");
		html = render(provided, options);
		assertTrue(html.contains("<li hiddenValue=\"a\">甲</li>") && !html.contains("红") && !html.contains("-请选择-"));

		MultipleSelectTag multi = new MultipleSelectTag();
		multi.setId("m");
		multi.setProvider(DEPTS);
		multi.setStyle("width:120px");
		// A style width of 120px yields an inner width of 113px. Option text from SQL is written
		// as numeric character references, and a checkAll box labelled 所有 comes first.
		html = render(multi);
		assertTrue(html, html.contains("width:113px; display:inline-block !important'>")
				&& html.contains("<div id='MS_m' class='multiSelectOptions' style='height:86; width:170;'>")
				&& html.contains("<input type='checkbox' name='checkAll' value='' id='checkAll'/>所有")
				&& html.contains("name='m[]' value='9001'/>&#27979;&#35797;&#24635;&#37096;</span>"));
		MultipleSelectTag fixed = new MultipleSelectTag();
		fixed.setId("f");
		fixed.setDefaultAllText("全部");
		assertTrue(render(fixed, options).contains("name='f[]' value='g'/>绿</span>"));

		// options without text, with an apostrophe in the text, with an unquoted value
		String odd = "<option value='e'></option><option value=\"n\">O'Neil</option><option value=u>无引号</option>";
		SelectTag oddSelect = new SelectTag();
		oddSelect.setId("o");
		html = render(oddSelect, odd);
		assertTrue(html, html.contains("<li hiddenValue=\"e\"></li>\r\n            <li hiddenValue=\"n\">O'Neil</li>\r\n            <li hiddenValue=\"u\">无引号</li>"));
		MultipleSelectTag noAll = new MultipleSelectTag();
		noAll.setId("n");
		noAll.setAllowDefaultAll("false");
		html = render(noAll, odd);
		assertTrue(html, !html.contains("checkAll") && html.contains("name='n[]' value='e'/></span>")
				&& html.contains("name='n[]' value='n'/>O'Neil</span>") && html.contains("name='n[]' value='u'/>无引号</span>"));
		CheckBoxTag oddCheck = new CheckBoxTag();
		oddCheck.setId("k");
		html = render(oddCheck, odd);
		assertTrue(html, html.contains("value='n'><label for='k_n'>O'Neil</label>") && html.contains("value='u'><label for='k_u'>无引号</label>"));
		SelectTag empty = new SelectTag();
		empty.setId("z");
		// With no options at all only the placeholder remains, marked as hovered.
		assertTrue(render(empty).contains("<li class=\"onhover\" hiddenValue=\"-1\">-请选择-</li>"));
		RadioTag oddRadio = new RadioTag();
		oddRadio.setId("q");
		html = render(oddRadio, odd);
		assertTrue(html, html.contains("value='n'><label style='vertical-align:middle;' for='q_n'>O'Neil</label>") && html.contains("for='q_u'>无引号</label>"));
	}

	@Test
	public void cascadeSelectFirstLevelAndNextLevel() throws Exception {
		CascadeSelectTag first = new CascadeSelectTag();
		first.setId("c1");
		// Level 0 loads its options from the SQL at render time and sends changes on to c2. The
		// data source named here is a platform one, not a module alias.
		first.setLevel("0");
		first.setSubElement("c2");
		first.setDsName("openEAP_DS"); // a platform data source, not a module alias
		first.setSql(DEPTS);
		String html = render(first);
		assertTrue(html, html.contains("onchange=\"cascadeChange(this,'c2')\" style=\"width:170\" dsName=\"openEAP_DS\"")
				&& html.contains("<option value=\"\">--请选择--</option>\r\n\r\n<option value=\"9001\">测试总部</option>")
				&& html.contains("$(\"#c1_div ul\").css(\"height\",\"82\")") && !html.contains("initCascadeSelect"));
		CascadeSelectTag next = new CascadeSelectTag();
		next.setId("c2");
		next.setLevel("1");
		// A level-1 query has a placeholder, so no rows are rendered, such as 9002; the page asks
		// initCascadeSelect to fill it later.
		next.setSql("select dept_name, fram_seq from framedepartment where para_seq = ?");
		html = render(next);
		assertTrue(html.contains("initCascadeSelect('c2');") && !html.contains("9002"));

		// One parent value, 9001, serves a query with two placeholders. The five entries are the
		// sub-element id, the blank choice and three [text, value] rows, in the SQL's column
		// order.
		List options = new CascadeSelectService().buildOptions("eaptag2",
				"select dept_name, fram_seq from framedepartment where para_seq = ? and fram_seq <> ? order by ordr_no", "9001", "c2");
		assertEquals("c2", options.get(0));
		assertArrayEquals(new String[] { "--请选择--", "" }, (String[]) options.get(1));
		assertArrayEquals(new String[] { "市场部", "9003" }, (String[]) options.get(2));
		assertEquals(5, options.size());
	}

	@Test
	public void pickersSliderEditorAndProgress() throws Exception {
		DateTimePickerTag date = new DateTimePickerTag();
		date.setId("d");
		// The date is passed as initValue, with a default width of 160px and the format shown;
		// attachTo is copied through.
		date.setValue("2011-08-17");
		date.setAttachTo("f");
		String html = render(date);
		assertTrue(html, html.startsWith("<input class='Wdate' type='text' id='d' name='d' style='width:160px' initValue='2011-08-17'"
				+ " dateFormat='yyyy-mm-dd hh:nn:ss'  attachTo='f'  /> \n<script>\nvar dp_d = $('#d');"));
		TimeSpinnerTag time = new TimeSpinnerTag();
		time.setId("t");
		time.setMin("08:00");
		time.setMax("18:00");
		assertTrue(render(time).contains("$('#t').timespinner({value:'',min:'08:00',max:'18:00',showSeconds:true,increment:1});"));
		SliderTag slider = new SliderTag();
		slider.setId("v");
		slider.setOnChange("show");
		// The slider defaults to 0 to 100, and the onChange name is called with the slider value.
		assertTrue(render(slider).contains("{min: 0, max: 100, value: 0, interval: 1,slide: function(event, ui) {var val = ui.value;show(val);}}"));
		RtfEditorTag editor = new RtfEditorTag();
		editor.setId("e");
		editor.setToolbar("full");
		// toolbar="full" leaves no trace in the output; uploads stay disabled.
		assertEquals("<textarea id=\"e\" name=\"e\" style=\"\"></textarea><script>KE.show({id : 'e', allowUpload : false });</script>", render(editor));
		ProcessTag done = new ProcessTag();
		// "40%" leaves a remainder cell of 60.0%; with no value the bar is full at 100% with a
		// 0.0% remainder. Rendering the same tag twice gives the same output.
		done.setValue("40%");
		html = render(done);
		assertTrue(html.contains("width='40%'") && html.contains("width=' 60.0%'") && html.endsWith(">40%</font></p>\r\n"));
		ProcessTag full = new ProcessTag();
		html = render(full);
		assertTrue(html, html.contains("width='100%'") && html.contains("width=' 0.0%'") && html.endsWith(">100%</font></p>\r\n"));
		assertEquals(html, render(full));
	}

	@Test
	public void fileUploadsPostToTheGateway() throws Exception {
		// The folder does not exist yet; rendering the tag creates it.
		File dir = new File(Files.createTempDirectory("eaptag").toFile(), "up");
		FileUploadTag single = new FileUploadTag();
		single.setId("f");
		single.setSize("200");
		single.setUploadPath(dir.getPath() + "/");
		String html = render(single);
		assertTrue(dir.isDirectory());
		// A size of 200 yields a table width of 207. The form posts to the module's
		// /ccftag/upload/ with sizeLimit 10, and an unset newFileName prints as 'null'.
		assertTrue(html, html.startsWith("<table id='f_table' height=20 width='207' class='uploadtable'>")
				&& html.contains("action: '/eaptag2/ccftag/upload/?sizeLimit=10',")
				&& html.contains("data: { uploadPath : '" + dir.getPath() + "/', sizeLimit: '10', newFileName:'null'"));
		// no size: the default; the module parameter stays a string; at the root context no module
		for (String[] at : new String[][] { { "/eaptag2", "a'b", "'/a\\'b/ccftag/upload/" }, { "", null, "'/ccftag/upload/" } }) {
			FileUploadTag plain = new FileUploadTag();
			plain.setId("g");
			plain.setUploadPath(dir.getPath() + "/");
			MockPageContext page = page(null);
			((MockHttpServletRequest) page.getRequest()).setContextPath(at[0]);
			((MockHttpServletRequest) page.getRequest()).setParameter("module", at[1]);
			html = render(page, plain, null);
			assertTrue(html, html.contains("width='207'") && html.contains("action: " + at[2] + "?sizeLimit=10',"));
		}
		FileUploadTag multi = new FileUploadTag();
		multi.setHasMultiFile("true");
		multi.setOnComplete("done");
		html = render(multi);
		// Multi-file uploads post to the multi-file path, and the onComplete function receives the
		// response.
		assertTrue(html.contains("script: '/eaptag2/ccftag/upload/multi-file',") && html.contains("\t\t\tdone(response.replace("));
	}
}
