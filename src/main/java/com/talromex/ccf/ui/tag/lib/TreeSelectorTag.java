/*
 * Renders a drop-down tree picker: a text box with a toggle icon, an empty sized div for the tree,
 * a hidden input named after the tag id, and a script block. doEndTag builds the markup, appends
 * the output of buildJavaScript and prints it. buildJavaScript calls queryData, which runs the
 * provider SQL through a JdbcTemplate picked from the context path and datasource, then hands the
 * rows to TreeBodyBuilder.buildTree. On document ready the script turns the div into a treeview
 * with check boxes, which hides itself when a node is clicked.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.ui.tag.lib.print.TreeBodyBuilder;
import com.talromex.eap.tag.core.BaseTag;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 功能：custom tag, drop-down tree selector filled from a SQL query
 *
 */

public class TreeSelectorTag extends BaseTag {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to TreeBodyBuilder.buildTree together with the query rows and rootName.
	 */
	private static final int NODEID_LENGTH = 3;

	/**
	 * The default is "", not null, so queryData takes the two-argument getJdbc call unless this is
	 * set to null.
	 */
	private String datasource = "";
	/**
	 * SQL run by queryForList; main shows a query that selects NODE_ID and NODE_TEXT columns.
	 */
	private String provider = "";
	private String checkbox = "false";
	private String direction = "down";
	private String inputwidth = "170";
	private String subwidth = "200";
	private String subheight = "100";
	/**
	 * Shown in the text box and also passed to the treeview as its defaultValue option.
	 */
	private String defaultValue = "-请选择-";
	/**
	 * Null unless set, and passed as is to buildTree.
	 */
	private String rootName;

	public String getRootName() {
		return rootName;
	}

	public void setRootName(String rootName) {
		this.rootName = rootName;
	}

	/**
	 * Prints the whole widget at the end tag and returns SKIP_BODY.
	 */
	public int doEndTag() {

		StringBuffer html = new StringBuffer();
		html.append("<div>")
				.append("<div class='treeseltitle' style='" + style + "'>");

		html.append("<input type='text' value='" + defaultValue
				+ "' class='treeSelectTextbox textbox-border-blur'");
		// The visible text box is named id + "_o", so it does not clash with the hidden input
		// named id.
		html.append("id='").append(id).append("_o' name='").append(id)
				.append("_o'");
		html.append("/>");
		// The icon toggles the div whose id is id + "_tree", written below.
		html.append("<span class='ms_imgArea2' onclick='showTreeDiv(\"")
				.append(id)
				.append("_tree\")'><a href='#' onfocus='this.blur()'></a></span>");
		html.append("</div>");

		html.append("<div class='treebody'>");
		// Size comes from subwidth and subheight in pixels, 200 by 100 with the defaults.
		html.append("<div id='").append(id).append("_tree' ").append(
				"class='treeSelector' ").append("style='width:").append(
				subwidth).append("px;height:").append(subheight).append(
				"px;'></div>");
		html.append("</div>");

		html.append("</div>\n");
		// The hidden input carries the tag id as its name and starts with an empty value.
		html.append("<input type='hidden' id='").append(this.id).append("' clazz='treeselect' name='").append(this.id).append("' value=''/>\n");

		html.append(this.buildJavaScript());
		this.print(html.toString());

		return SKIP_BODY;
	}

	private String buildJavaScript() {
		StringBuffer sb = new StringBuffer();

		sb.append("<script>\n");

		// The function name ends with the tag id, so two selectors on one page get separate
		// handlers; onnodeclick below refers to it.
		sb.append("function nodeClick").append(this.id).append("(id) { ").append(
				"$('#").append(this.id).append("_tree').hide(); }\n");

		sb.append("$(document).ready(function(id){\n");

		sb.append("$(document).click( function(event,id) { \n");
		sb.append(" }); \n");

		sb.append(
				"\tvar o = { showcheck: true, theme: 'bbit-tree-lines', cascadecheck: true,isexpand: false, oncheckboxclick:checkbox, onnodeclick: nodeClick").append(
				this.id).append(", defaultValue:\"").append(defaultValue).append(
				"\" };\n");

		// The query runs on every render of the tag.
		List<Map> dataList = this.queryData();
		sb.append("\tvar treedata = ").append(
				TreeBodyBuilder.buildTree(dataList, NODEID_LENGTH, rootName))
				.append("\n");
		sb.append("\to.data = treedata\n");
		sb.append("\t$(\"#").append(this.id).append("_tree\").treeview(o);\n");
		sb.append("});\n");
		sb.append("</script>\n");
		return sb.toString();
	}

	/**
	 * The context path without its leading slash picks the JDBC source, for example "/bpm" becomes
	 * "bpm". The root context, an empty path, gives an empty module name.
	 */
	private List queryData() {
		// A context path of "/bpm" becomes "bpm".
		String context = this.getContextPath();
		context = context.replaceFirst("^/", "");
		JdbcTemplate jdbc = null;
		if(this.datasource != null){
			jdbc = DaoFactory.getJdbc(context, this.datasource);
		}else{
			jdbc = DaoFactory.getJdbc(context);
		}
		
		// queryForList gives one map per row, keyed by column name.
		return jdbc.queryForList(this.provider);
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getCheckbox() {
		return checkbox;
	}

	public void setCheckbox(String checkbox) {
		this.checkbox = checkbox;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSubheight() {
		return subheight;
	}

	public void setSubheight(String subheight) {
		this.subheight = subheight;
	}

	public String getSubwidth() {
		return subwidth;
	}

	public void setSubwidth(String subwidth) {
		this.subwidth = subwidth;
	}

	public String getInputwidth() {
		return inputwidth;
	}

	public void setInputwidth(String inputwidth) {
		this.inputwidth = inputwidth;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * 测试
	 * @param args
	 */
	public static void main(String[] args) {
		// Sets system properties, then prints the generated script; this runs the provider query
		// against the database.
		System.setProperty("EAP_HOME", "f:/openEAP318");
		System.setProperty("ECLIPSE_HOME", "f:/eclipse");
		System.setProperty("EAP_DEBUG", "true");
		TreeSelectorTag tag = new TreeSelectorTag();
		tag.setProvider("select FLOW_ID NODE_ID, FLOW_NAME NODE_TEXT from BPM_FLOW order by FLOW_ID");
		System.out.println(tag.buildJavaScript());
	}
}
