package com.talromex.ccf.ui.tag.lib;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 功能：generate dhtmlx tree
 */
public class TreeTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String divId = "";
	private List<Map> dataList;
	private String dataUrl;

	public TreeTag() {
	}

	/**
	 * With no divId, the container div is written under the tag id and divId borrows it. divId is
	 * cleared at the end so a reused tag instance starts unset again.
	 */
	public int doEndTag() throws JspException {

		try {
			if (this.divId.equals("")) {
				this.divId = this.id;
				pageContext.getOut().println("<div id='" + divId + "' " + "style='width:250; height:200; border:1px solid Silver;'>"
						+ "</div>");
			}

			String html = "<script>\n";
			html += "var ";
			// The tag id becomes a page-level JavaScript variable holding the tree.
			html += this.id + " = new dhtmlXTreeObject('" + this.divId
					+ "','100%','100%',0);\n";
			html += this.id + ".setImagePath(DHTML_X_TREE_IMAGE_PATH);\n";
			if (dataList != null) {
				html += "var " + this.id + "_nodes = [";
				// Each row needs the keys "id", "pid" and "text", which become one [id, pid, text]
				// entry, each value escaped for its script string.
				for (Map node : dataList) {
					html += "['" + escapeJs(node.get("id")) + "','" + escapeJs(node.get("pid"))
							+ "','" + escapeJs(node.get("text")) + "'],";
				}
				// This drops the trailing comma. An empty list leaves "[" as it is and gives an
				// empty array.
				if (html.endsWith(","))
					html = html.substring(0, html.length() - 1);
				html += "];\n";
				html += this.id + ".loadJSArray(" + this.id + "_nodes);\n";
			}

			// A list and a URL may both be set, and then both are loaded.
			if (this.dataUrl != null) {
				html += this.id + ".setXMLAutoLoading('" + dataUrl + "');\n";
				html += this.id + ".loadXML('" + dataUrl + "');\n";
			}

			html += "</script>";

			pageContext.getOut().print(html);
			this.divId = "";
		} catch (Exception e) {
			throw new JspException(e);
		}

		return SKIP_BODY;
	}

	/**
	 * String.valueOf turns null into the text "null". Quotes, backslashes and line breaks are
	 * escaped for a single-quoted script string, and "</" so the text cannot end the script block.
	 */
	private static String escapeJs(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n").replace("</", "<\\/");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDivId() {
		return divId;
	}

	public void setDivId(String divId) {
		this.divId = divId;
	}

	public List<Map> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map> dataList) {
		this.dataList = dataList;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
}
