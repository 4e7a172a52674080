/*
 * Renders the container, tree and import tags and checks their markup. A window and its head, body
 * and foot parts share one page, each printing straight into it, so text written between a part's
 * start and end lands inside that part. The tree writes its nodes as a JavaScript array or points
 * the widget at a URL, and the import tag turns tag names into script elements.
 */
package com.talromex.eap.tag;

import static com.talromex.eap.tag.TagPage.*;
import static org.junit.Assert.*;

import com.talromex.eap.tag.container.*;
import com.talromex.eap.tag.core.BaseTag;
import com.talromex.eap.tag.core.ImportTag;
import com.talromex.eap.tag.dataview.TreeTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class LayoutTagsTest {

	@Test
	public void windowWrapsItsHeadBodyAndFoot() throws Exception {
		MockPageContext page = page(null);
		WindowTag window = new WindowTag();
		window.setId("w");
		window.setTitle("标题");
		window.setStyle("width:800px");
		window.setPageContext(page);
		// EVAL_BODY_INCLUDE from every part means body text goes straight to the page; the body
		// part also wraps it in a mess_box div carrying its style.
		assertEquals(BaseTag.EVAL_BODY_INCLUDE, window.doStartTag());
		for (BaseTag part : new BaseTag[] { new WindowHeadTag(), new WindowBodyTag(), new WindowFootTag() }) {
			part.setId("p");
			part.setStyle("height:20px");
			part.setPageContext(page);
			assertEquals(BaseTag.EVAL_BODY_INCLUDE, part.doStartTag());
			page.getOut().print("内容");
			part.doEndTag();
		}
		window.doEndTag();
		assertEquals("<TABLE id=\"w\" cellSpacing=0 cellPadding=0 style=\"width:800px\" border=0>\r\n"
				+ "	<TR>\r\n		<TD class=windowTitle>标题</TD>\r\n	</TR>\r\n"
				+ "	<TR id=\"p\">\r\n		<TD style=\"height:20px\" class=\"windowHead\">\r\n内容		</TD>\r\n	</TR>\r\n"
				+ "	<TR id=\"p\">\r\n		<TD  style=\"height:20px\"  class=\"windowBody\">\r\n<DIV id=\"mess_box\" style=\"height:20px\">\r\n"
				+ "内容		</DIV>\r\n		</TD>\r\n	</TR>\r\n"
				+ "	<TR id=\"p\">\r\n		<TD style=\"height:20px\" class=\"windowFoot\">\r\n内容		</TD>\r\n	</TR>\r\n"
				+ "		</td>\r\n	</tr>\r\n</table>\r\n", page.getContentAsString());
		// An empty or unset title prints no title row.
		WindowTag untitled = new WindowTag();
		untitled.setTitle("");
		assertFalse(render(untitled).contains("windowTitle"));
		assertFalse(render(new WindowTag()).contains("windowTitle"));
	}

	@Test
	public void treeFromListOrUrl() throws Exception {
		List<Map> nodes = new ArrayList<Map>();
		for (String[] n : new String[][] { { "1", "0", "总部" }, { "2", "1", "O'Neil</script>" } }) {
			Map<String, String> node = new HashMap<String, String>();
			node.put("id", n[0]);
			node.put("pid", n[1]);
			node.put("text", n[2]);
			nodes.add(node);
		}
		TreeTag tree = new TreeTag();
		tree.setId("t");
		tree.setDataList(nodes);
		assertEquals("<div id='t' style='width:250; height:200; border:1px solid Silver;'></div>\r\n<script>\n"
				+ "var t = new dhtmlXTreeObject('t','100%','100%',0);\nt.setImagePath(DHTML_X_TREE_IMAGE_PATH);\n"
				+ "var t_nodes = [['1','0','总部'],['2','1','O\\'Neil\\u003C/script\\u003E']];\nt.loadJSArray(t_nodes);\n</script>",
				render(tree));
		TreeTag remote = new TreeTag();
		remote.setId("r");
		remote.setDivId("box");
		// With a data URL the tree is attached to the divId element, no div is printed, and nodes
		// load from the URL on demand.
		remote.setDataUrl("tree.xml");
		String html = render(remote);
		assertTrue(html, html.startsWith("<script>\nvar r = new dhtmlXTreeObject('box',")
				&& html.endsWith("r.setXMLAutoLoading('tree.xml');\nr.loadXML('tree.xml');\n</script>"));
	}

	@Test
	public void importNamesTheTagsScripts() throws Exception {
		ImportTag imports = new ImportTag();
		// Names are trimmed, Button maps to button.js, and the unknown name adds nothing; the core
		// import.js comes first.
		imports.setTagNames(" Button ,RtfEditor,nothing");
		assertEquals("<script src='/eaptag/core/import.js' type='text/javascript'></script>\r\n"
				+ "<script src='/eaptag/component/button/button.js' type='text/javascript'></script>\r\n"
				+ "<script type='text/javascript' charset='utf-8' src='/eaptag/component/rtfeditor/kindeditor.js'></script>\r\n",
				render(imports));
	}
}
