/*
 * Runs the tree queries built by DefaultSqlDialect over the connection a subclass supplies, and
 * turns the rows into TreeNode lists or relation-id strings. Each public method first puts the
 * detected database type into params as "dbType" so the dialect can choose its SQL. It then binds
 * the dialect's args in order, reads the rows and closes the resources in finally. Node ids are
 * hierarchical: each level appends nodeIdFieldLength characters to the parent id, and getAllNodes
 * uses this to rebuild trees from a flat list.
 */
package com.talromex.ccf.ui.deptuser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class DefaultDataHandler implements DataHandler
{
	protected abstract Connection getConnection() throws Exception;
	
	private static String dbType = null;		//未配置DB数据源前先默认为sybase
	
	/**
	 * conn, st and rs hold the query in progress; each query method overwrites them and closes
	 * them in its finally block.
	 */
	protected Connection conn = null;
	
	protected ResultSet rs = null;
	
	protected Statement st = null;
	
	protected Logger logger = null;
	
	public void setLogger(Logger logger){
		this.logger = logger;
	}
	
	public List<TreeNode> getChildrenNodes(HashMap<String, String> params) throws Exception
	{
		params.put("dbType", getCurrentDbType());
		List<Object> args = new ArrayList<Object>();
		String sql = DefaultSqlDialect.getChildNodeDataSql(params, args);
		// Type 0 marks lazily loaded child nodes, the only kind whose hasChildren column is read.
		return getNodeListBySql(sql, args, params, 0);
	}
	
	public List<TreeNode> getAllNodes(HashMap<String, String> params) throws Exception
	{
		params.put("dbType", getCurrentDbType());
		String sql = DefaultSqlDialect.getAllNodeDataSql(params);
		List<TreeNode> allNodesList = getNodeListBySql(sql, new ArrayList<Object>(), params, 1);
		int nodeLength = Integer.parseInt(params.get("nodeIdFieldLength"));
		List<TreeNode> nodesInTreeStructure = new ArrayList<TreeNode>();
		TreeNode currentParentNode = null;
		List<TreeNode> relativeNodeList = null;
		// The SQL orders rows by id, so each root comes before its descendants. The first
		// remaining node opens a group, and following nodes whose id starts with its id join it.
		// The first node that does not match closes the group and stays in the list to open the
		// next one. With length 4, ids 0001, 00010001, 0002 give the groups [0001, 00010001] and
		// [0002].
		while(allNodesList.size() > 0) {
			if(currentParentNode == null) {
				currentParentNode = allNodesList.get(0);
				relativeNodeList = new ArrayList<TreeNode>();
			}
			if(allNodesList.get(0).getNodeId().indexOf(currentParentNode.getNodeId()) == 0) {
				relativeNodeList.add(allNodesList.get(0));
				allNodesList.remove(0);
			} else {
				nodesInTreeStructure.add(tansformToTreeStructure(currentParentNode, relativeNodeList, nodeLength));
				currentParentNode = null;
			}
		}
		// Closes the last group; relativeNodeList is null only when no rows came back, so the
		// result is then empty.
		if(relativeNodeList != null) {
			nodesInTreeStructure.add(tansformToTreeStructure(currentParentNode, relativeNodeList, nodeLength));
		}
		return nodesInTreeStructure;
	}
	
	public List<String> getMatchedNodeRelationIds(HashMap<String, String> params) throws Exception
	{
		List<String> result = new ArrayList<String>();
		try {
			params.put("dbType", getCurrentDbType());
			List<Object> args = new ArrayList<Object>();
			String sql = DefaultSqlDialect.getMatchNodeDataSql(params, args);
			if(logger != null) logger.debug("查询树节点SQL ---> " + sql);
			conn = getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			st = ps;
			for(int i=0; i<args.size(); i++) ps.setObject(i + 1, args.get(i));
			rs = ps.executeQuery();
			int nodeIdFieldLength = Integer.parseInt(params.get("nodeIdFieldLength"));
			String nodeIdField = params.get("nodeIdField");
			while(rs.next()) {
				result.add(generateNodeRelationIdString(rs.getString(nodeIdField), nodeIdFieldLength));
			}
			
		} catch(Exception e) {
			if(logger != null){
				logger.error("查询结果处理失败 ---> ");
				logger.error(e, e);
			}
			throw e;
		} finally {
			closeDbResource(conn, st, rs);
		}
		return result;
	}
	
	protected List<TreeNode> getNodeListBySql(String sql, List<Object> args, HashMap<String, String> params, int nodeType) throws Exception {
		List<TreeNode> nodeList = new ArrayList<TreeNode>();
		try {
			if(logger != null) logger.debug("获取节点数据SQL ---> " + sql);
			conn = getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			st = ps;
			for(int i=0; i<args.size(); i++) ps.setObject(i + 1, args.get(i));
			rs = ps.executeQuery();
			while(rs.next()) {
				TreeNode node = new TreeNode(nodeType);
				if(params == null) {
					node.setNodeName(rs.getString("nodeName"));
				} else {
					// The name is encoded with dbCharset and the bytes are decoded as pageCharset;
					// when both are equal the name comes back unchanged.
					node.setNodeName(new String(rs.getString("nodeName").getBytes(params.get("dbCharset")), params.get("pageCharset")));
				}
				node.setNodeId(rs.getString("nodeId"));
				node.setExtendAttr(rs.getString("extendAttr"));
				// Only the child query selects hasChildren; a non-empty value means a longer id
				// exists under this node.
				if(nodeType == 0 && rs.getString("hasChildren") != null && rs.getString("hasChildren").length() > 0)
					node.setHasChildren(1);
				nodeList.add(node);
			}
		} catch(Exception e) {
			if(logger != null){
				logger.error("节点数据提取失败 ---> ");
				logger.error(e, e);
			}
			throw e;
		} finally {
			closeDbResource(conn, st, rs);
		}
		return nodeList;
	}

	/**
	 * Each close has its own try, so one failure does not leave the later resources open; close
	 * errors are dropped.
	 */
	protected void closeDbResource(Connection conn, Statement st, ResultSet rs){
		try { if(rs != null) rs.close();
		} catch(Exception e) {}
		try { if(st != null) st.close();
		} catch(Exception e) {}
		try { if(conn != null) conn.close();
		} catch(Exception e) {}
	}
	
	/**
	 * Joins with "$" the prefixes of nodeId at each level: "001002003" with length 3 gives
	 * "001$001002$001002003", and the final substring drops the trailing "$". The length of nodeId
	 * must be a non-zero multiple of nodeLength, or substring throws.
	 */
	private static String generateNodeRelationIdString(String nodeId, int nodeLength) throws Exception {
		String result = "";
		for(int i=0; i<nodeId.length(); i+=nodeLength) {
			result += nodeId.substring(0, i + nodeLength) + "$";
		}
		return result.substring(0, result.length() - 1);
	}
	
	/**
	 * Attaches as children the nodes whose id is exactly nodeLength characters longer than
	 * parentNode's and starts with it, then recurses into each of them; parentNode itself is in
	 * nodes but fails the length test.
	 */
	private static TreeNode tansformToTreeStructure(TreeNode parentNode, List<TreeNode> nodes, int nodeLength) throws Exception {
		for(int i=0; i<nodes.size(); i++) {
			if(nodes.get(i).getNodeId().length() == parentNode.getNodeId().length() + nodeLength
					&& nodes.get(i).getNodeId().startsWith(parentNode.getNodeId())) {
				parentNode.getChildrenNodes().add(tansformToTreeStructure(nodes.get(i), nodes, nodeLength));
			}
		}
		return parentNode;
	}
	
	@SuppressWarnings("finally")
	public String getCurrentDbType() {
		// Detects the type from the JDBC product name on the first call or after a failed one;
		// names containing none of the checked words keep "sybase".
		if(dbType == null) {
			dbType = "sybase";
			Connection conn = null;
			try {
				conn = getConnection();
				String name = conn.getMetaData().getDatabaseProductName().toLowerCase();
				if(name.indexOf("oracle") >= 0) {
					dbType = "oracle";
				} else if(name.indexOf("microsoft") >= 0) {
					dbType = "sqlserver";
				} else if(name.indexOf("mysql") >= 0 || name.indexOf("mariadb") >= 0) {
					dbType = "mysql";
				}
			} catch(Exception e) {
				logger.error("取当前DB类型失败 >>> ");
				logger.error(e, e);
				dbType = null;		//本次按sybase, 下次重取
				return "sybase";
			} finally {
				try { if(conn != null) conn.close(); } catch(Exception e) { logger.error(e, e); }
			}
		}
		return dbType;
	}
}
