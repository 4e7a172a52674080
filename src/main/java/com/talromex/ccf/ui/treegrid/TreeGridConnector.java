/*
 * Turns flat rows into nested XML. Every row's key first gets an empty child list, then each row
 * is attached to its parent's list or made a root. Rows are written recursively from the roots,
 * with cells and userdata, into one string sent as UTF-8 XML.
 */
package com.talromex.ccf.ui.treegrid;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 树形表格连接器：数据行按父记录主键嵌套，输出为树形表格XML
 * (&lt;rows&gt;&lt;row id=".."&gt;&lt;cell&gt;..&lt;/cell&gt;&lt;row ..&gt;..&lt;/row&gt;&lt;/row&gt;&lt;/rows&gt;)
 */
public class TreeGridConnector extends BaseConnector {

	public TreeGridConnector(Connection db) {
		super(db);
	}

	protected void output(List<String[]> rows, List<ConnectorField> cells, List<ConnectorField> extras)
			throws IOException {
		Map<String, List<String[]>> children = new HashMap<String, List<String[]>>();
		// Building every child list first lets a child be attached even when it comes before its
		// parent in the results.
		for (String[] row : rows)
			children.put(row[0], new ArrayList<String[]>());
		// 无父记录或父记录不在结果中的行为根
		List<String[]> roots = new ArrayList<String[]>();
		for (String[] row : rows) {
			// A row whose parent is not in the result becomes a root. Rows in a parent loop,
			// including a row that names itself as its parent, are reached from no root and are
			// not written.
			if (row[1] != null && children.containsKey(row[1]))
				children.get(row[1]).add(row);
			else
				roots.add(row);
		}
		// The whole document is built in memory before anything is written to the response.
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows>");
		appendRows(xml, roots, children, cells, extras);
		xml.append("</rows>");
		// The content type is set before getWriter so the UTF-8 charset applies to the writer.
		global_http_response.setContentType("text/xml;charset=UTF-8");
		global_http_response.getWriter().print(xml.toString());
	}

	private void appendRows(StringBuffer xml, List<String[]> rows, Map<String, List<String[]>> children,
			List<ConnectorField> cells, List<ConnectorField> extras) {
		for (String[] row : rows) {
			// Only the id is XML-escaped; cell and userdata values go inside CDATA sections.
			xml.append("<row id=\"").append(StringEscapeUtils.escapeXml(row[0])).append("\">");
			for (int i = 0; i < cells.size(); i++)
				xml.append("<cell><![CDATA[").append(value(row[2 + i])).append("]]></cell>");
			for (int i = 0; i < extras.size(); i++)
				xml.append("<userdata name=\"").append(extras.get(i).name).append("\"><![CDATA[")
						.append(value(row[2 + cells.size() + i])).append("]]></userdata>");
			// The recursion depth equals the depth of the tree.
			appendRows(xml, children.get(row[0]), children, cells, extras);
			xml.append("</row>");
		}
	}

	/**
	 * Null database values are written as empty text.
	 */
	private String value(String v) {
		return v == null ? "" : v;
	}
}
