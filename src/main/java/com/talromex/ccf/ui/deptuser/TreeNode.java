/*
 * Holds one tree node and writes it, with any child nodes, as a JavaScript object literal using
 * the short keys ni, nn, ea, hc and cn. A node of type 0 only reports through hc whether it has
 * children, so only one level is loaded at a time. Any other type nests its whole child list under
 * cn by calling toJsonString on each child. Every string value is single-quoted, so quote escapes
 * it first.
 */
package com.talromex.ccf.ui.deptuser;

import java.util.ArrayList;

/**
 * @description:
 *	树节点实体
 */
public class TreeNode {
	private String nodeId = ""; //节点编号
	private String nodeName = ""; //节点名称
	private String extendAttr = ""; //节点扩展属性
	private int hasChildren = 0; //是否有子节点(1为有,其他无)
	private ArrayList<TreeNode> childrenNodes = new ArrayList<TreeNode>();//子节点
	private int nodeType = 0;// 节点类型,0=动态树(只装载当前层次的子节点),非0为静态树(加载整个子树)

	public TreeNode() {
	}

	public TreeNode(int nodeType) {
		this.nodeType = nodeType;
	}

	/**
	 * nodeId and nodeName must not be null, because quote calls replace on them. Child nodes are
	 * written with their own nodeType, so a static parent can hold a dynamic child.
	 */
	public String toJsonString() throws Exception {
		StringBuffer json = new StringBuffer();
		json.append("{");
		json.append("ni : '" + quote(nodeId) + "'");// node_id
		json.append(",nn : '" + quote(nodeName) + "'");// node_name
		// ea is left out when the attribute is null or empty, so the client sees no key at all
		// rather than an empty string.
		if (extendAttr != null && extendAttr.length() > 0)
			json.append(",ea : '" + quote(extendAttr) + "'");// extend_attribute
		if (nodeType == 0) {
			// hc appears only when hasChildren is above 0, and it is written as a quoted string,
			// for example hc : '1'.
			if (hasChildren > 0)
				json.append(",hc : '" + hasChildren + "'");
		} else {
			if (childrenNodes.size() > 0) {
				// children_node
				json.append(",cn : [");
				for (int i = 0; i < childrenNodes.size(); i++) {
					TreeNode child = childrenNodes.get(i);
					json.append(child.toJsonString());
					if (i < childrenNodes.size() - 1) {
						json.append(",");
					}
				}
				json.append("]");
			}
		}
		json.append("}");
		return json.toString();
	}

	/**
	 * 单引号字符串中的反斜杠和单引号须转义
	 */
	private static String quote(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again. For example, a'b\ becomes a\'b\\.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public ArrayList<TreeNode> getChildrenNodes() {
		return childrenNodes;
	}

	public void setChildrenNodes(ArrayList<TreeNode> childrenNodes) {
		this.childrenNodes = childrenNodes;
	}

	public String getExtendAttr() {
		return extendAttr;
	}

	public void setExtendAttr(String extendAttr) {
		this.extendAttr = extendAttr;
	}

	public int getHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(int hasChildren) {
		this.hasChildren = hasChildren;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
}
