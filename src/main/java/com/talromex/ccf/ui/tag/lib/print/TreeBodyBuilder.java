/*
 * Turns a flat list of rows into a nested JSON tree of nodes with check-box state. The hierarchy
 * comes from NODE_ID strings, where each level appends NODEID_LENGTH characters to its parent's
 * id. Rows must be ordered so that each parent comes directly before its first descendant. Parents
 * are kept in a map by id so later rows can attach to them, and an optional named root with id
 * "-1" wraps the top-level nodes.
 */
package com.talromex.ccf.ui.tag.lib.print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

/**
 * Title: BS开发支持平台<br>
 * Description: 组织树内容构建 <br>
 */
public class TreeBodyBuilder {

	/**
	 * Same as the three-argument form, but with no wrapping root node.
	 */
	public static String buildTree(List<Map> dataList, int NODEID_LENGTH) {
		return buildTree(dataList, NODEID_LENGTH, null);
	}

	/**
	 * 
	 * @param dataList
	 *            查询的结果数据集合(内容为map,存放数据库中列名和数据) 参数：NODE_ID,NODE_TEXT,SHOW_CHECK CHECK_STATE
	 * @param NODEID_LENGTH
	 *            nodeId数据库中字段位数,不同系统或者说单位数量不同。
	 */
	public static String buildTree(List<Map> dataList, int NODEID_LENGTH, String rootName) {
		JSONArray root = new JSONArray();
		// Holds only nodes that own a ChildNodes list, keyed by id; only these can receive
		// children.
		Map<String, Map<String, Object>> nodes = new HashMap<String, Map<String, Object>>();

		boolean hasRoot = false;
		if (rootName != null && rootName.trim().length() > 0) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("id", "-1");
			item.put("text", rootName);
			item.put("value", -1);
			item.put("complete", true);
			item.put("hasChildren", true);
			item.put("isexpand", true);
			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			item.put("ChildNodes", children);
			nodes.put("-1", item);
			root.add(item);
			hasRoot = true;
		}

		Map row2 = null;
		String nextid;
		// nextid is the following row's id, or empty for the last row, so the last row never gets
		// a child list.
		for (int i = 0; i < dataList.size(); i++) {
			Map row = dataList.get(i);
			if (i < dataList.size() - 1) {
				row2 = dataList.get(i + 1);
				nextid = row2.get("NODE_ID").toString();
			} else {
				nextid = "";
			}

			String id = (String) row.get("NODE_ID");
			String showcheckStr = (String) row.get("SHOW_CHECK");
			String checkstateStr = (String) row.get("CHECK_STATE");
			boolean showcheck = false;
			int checkstate = 0;
			if (showcheckStr != null && showcheckStr.trim().length() > 0) {
				showcheck = Boolean.valueOf(showcheckStr);
			}
			if (checkstateStr != null && checkstateStr.trim().length() > 0) {
				checkstate = Integer.valueOf(checkstateStr);
			}

			Map<String, Object> item = new HashMap<String, Object>();
			item.put("id", id);
			item.put("text", row.get("NODE_TEXT"));
			if(row.get("NODE_DATA")!=null){
				item.put("data", row.get("NODE_DATA"));
			}
			item.put("value", id);
			item.put("showcheck", showcheck);
			item.put("checkstate", checkstate);

			// With a node length of 3, "001" followed by "001002" becomes a parent, while "001"
			// followed by "002" stays a leaf.
			if (nextid.startsWith(id)) {
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				item.put("complete", true);
				item.put("hasChildren", true);
				item.put("isexpand", false);
				item.put("ChildNodes", children);
				nodes.put(id, item);
			}
			// Top-level ids are exactly one level long. Deeper ids join the parent found by
			// dropping their last NODEID_LENGTH characters, so "001002003" joins "001002".
			if (id.length() == NODEID_LENGTH) {
				if (hasRoot) {
					Map<String, Object> rootMap = nodes.get("-1");
					Boolean rootShowcheck = (Boolean) rootMap.get("showcheck");
					// The root's showcheck stays unset until the first top-level row, so this
					// summary runs once.
					if (rootShowcheck == null) {
						rootShowcheck = false;
						boolean isCheck = false;
						boolean isCheckAll = true;
						for (Map dataMap : dataList) {
							String dataId = (String) dataMap.get("NODE_ID");
							if (dataId.length() == NODEID_LENGTH) {
								// Defaulting to -1 means a row without CHECK_STATE counts as
								// neither checked nor unchecked.
								checkstate = -1;
								showcheck = false;
								showcheckStr = (String) dataMap.get("SHOW_CHECK");
								checkstateStr = (String) dataMap.get("CHECK_STATE");
								if (showcheckStr != null && showcheckStr.trim().length() > 0) {
									showcheck = Boolean.valueOf(showcheckStr);
								}
								if (checkstateStr != null && checkstateStr.trim().length() > 0) {
									checkstate = Integer.valueOf(checkstateStr);
								}
								if (showcheck) {
									rootShowcheck = true;
									if (checkstate == 0) {
										isCheckAll = false;
									} else if (checkstate == 1) {
										isCheck = true;
									}
								}
							}
						}
						rootMap.put("showcheck", rootShowcheck);
						// The root is 1 when no check-enabled top-level row is 0, 2 when at least
						// one is 0 and one is 1, and otherwise 0; states 1 and 0 give 2.
						rootMap.put("checkstate", isCheckAll ? 1 : (isCheck ? 2 : 0));

					}
					((List) rootMap.get("ChildNodes")).add(item);
				} else {
					root.add(item);
				}
			} else {
				((List) nodes.get(id.substring(0, id.length() - NODEID_LENGTH)).get("ChildNodes")).add(item);
			}
		}
		return root.toString();
	}

}
