/*
 * Builds SQL text for a tree of nodes kept in one table, where a child's id is its parent's id
 * followed by a fixed number of extra characters. Table and column names from request parameters
 * are checked by identifier and spliced into the text. Filter values from condition and the
 * parentId prefix go into the caller's args list as parameters, in the same order as their ?
 * markers. getChildNodeDataSql picks a branch by dbType for one level of the tree, while
 * getAllNodeDataSql and getMatchNodeDataSql build the full listing and the search queries.
 */
package com.talromex.ccf.ui.deptuser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultSqlDialect {
	/**
	 * Length function per dialect; only sybase and sqlserver have entries, and only the branches
	 * for those two read it.
	 */
	private static Map<String, String> lengthFunctions = new HashMap<String, String>();
	static {
		lengthFunctions.put("sybase", "char_length");
		lengthFunctions.put("sqlserver", "len");
	}
	/**
	 * Allows dots, so a qualified name such as owner.table passes.
	 */
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
	/**
	 * Group 1 is the field, group 2 the operator, group 3 the body of a quoted string where ''
	 * stands for one quote, and group 4 a plain number; CASE_INSENSITIVE lets LIKE match as well
	 * as like.
	 */
	private static final Pattern TERM = Pattern.compile("\\s*([A-Za-z_][A-Za-z0-9_.]*)\\s*(<>|!=|<=|>=|=|<|>|like)\\s*(?:'((?:[^']|'')*)'|(-?[0-9.]+))\\s*", Pattern.CASE_INSENSITIVE);

	/**
	 * 请求送来的表名、字段名只能是标识符
	 */
	private static String identifier(String name) throws Exception {
		// A null name passes through unchanged, so optional fields such as extendAttrField stay
		// null for the caller to default.
		if (name != null && !IDENTIFIER.matcher(name).matches())
			throw new Exception("非法的表名或字段名: " + name);
		return name;
	}

	/**
	 * 请求送来的条件(字段 比较符 值 [and ...])：字段只能是标识符，值作为参数加入args
	 */
	private static String condition(String text, List<Object> args) throws Exception {
		// No filter gives an always-true 1=1, so callers can append the result after where or and
		// without checking.
		if (text == null)
			return "1=1";
		String sql = "";
		// Example: name like 'O''Brien' and age > 5 becomes (name like ? and age > ?) with args
		// O'Brien and the string 5; each term must match TERM as a whole or the entire text is
		// rejected.
		for (String term : text.split("(?i)\\s+and\\s+")) {
			Matcher m = TERM.matcher(term);
			if (!m.matches())
				throw new Exception("非法的条件: " + text);
			sql += (sql.length() == 0 ? "" : " and ") + m.group(1) + " " + m.group(2) + " ?";
			// Numbers are added as strings, since group 4 is text.
			args.add(m.group(3) != null ? m.group(3).replace("''", "'") : m.group(4));
		}
		return "(" + sql + ")";
	}

	public static String getChildNodeDataSql(HashMap<String, String> params, List<Object> args) throws Exception {
		String sql = "";
		String parentId = params.get("parentId");
		// Characters added per tree level; the servlet always fills nodeIdFieldLength, defaulting
		// to 4, so this 3 applies only to callers that omit it.
		int len = 3;//默认3位
		if (params.get("nodeIdFieldLength") != null)
			len = Integer.parseInt(params.get("nodeIdFieldLength"));
		if (parentId == null && params.get("defaultRootId") != null)
			parentId = params.get("defaultRootId");
		// dbType is not passed through identifier because it only selects a branch; a value
		// matching no branch leaves sql empty.
		String dbType = params.get("dbType"),
		       tableName = identifier(params.get("tableName")),
		       nodeIdField = identifier(params.get("nodeIdField")),
		       nodeNameField = identifier(params.get("nodeNameField")),
		       extendAttrField = identifier(params.get("extendAttrField")),
		       nodeFilterCondition = params.get("nodeFilterCondition");
		if (dbType == null)
			dbType = "sybase";
		if (extendAttrField == null)
			extendAttrField = "''";
		// Example: parentId 001 with len 3 makes len 6, so the rows are ids exactly six characters
		// long starting with 001, and hasChildren is that six-character prefix when some longer id
		// starts with it, or null when none does.
		if ((dbType.equals("sybase") || dbType.equals("sqlserver")) && parentId != null && !parentId.equals("")) {
			len = parentId.length() + len;
			sql = "select A." + nodeIdField + " as nodeId, A." + nodeNameField + " as nodeName, " + extendAttrField + " as extendAttr, "
					+ "hasChildren = (select substring(" + nodeIdField + ",1," + len + ") from ";
			// condition is called here and again in the outer where clause, so its values are
			// added twice; the subquery's copy comes first to match the order of the ? markers.
			sql += tableName + " where " + condition(nodeFilterCondition, args) + " and ("
					+ lengthFunctions.get(dbType) + "(" + nodeIdField + ") > " + len 
					+ ") and (substring(" + nodeIdField + ",1," + len + ")=A." + nodeIdField + ") ";
			
			sql += "group by substring(" + nodeIdField + ",1," + len + ")) ";
			sql += "from " + tableName + " A ";
			// Added between the two condition calls because the like ? sits between their markers
			// in the text.
			args.add(parentId + "%");
			sql += "where " + lengthFunctions.get(dbType) + "(" + nodeIdField + ") = " + len + " and " + nodeIdField + " like ? and " + condition(nodeFilterCondition, args) + " order by "
					+ nodeIdField;
		} else if ((dbType.equals("sybase") || dbType.equals("sqlserver")) && (parentId == null || parentId.equals(""))) {
			sql = "select A." + nodeIdField + " as nodeId, A." + nodeNameField + " as nodeName, "+ extendAttrField + " as extendAttr, "
					+ "hasChildren = (select substring(" + nodeIdField + ",1," + len + ") from ";
			sql += tableName + " where " + condition(nodeFilterCondition, args) + " and ("
					+ lengthFunctions.get(dbType) + "(" + nodeIdField + ") > " + len 
					+ ") and (substring(" + nodeIdField + ",1," + len + ")=A." + nodeIdField + ") ";

			sql += "group by substring(" + nodeIdField + ",1," + len + ")) ";
			sql += "from " + tableName + " A ";
			sql += "where " + lengthFunctions.get(dbType) + "(" + nodeIdField + ") = " + len + " and " + condition(nodeFilterCondition, args) + " order by "
					+ nodeIdField;
		} else if (dbType.equals("oracle") || dbType.equals("mysql") || dbType.equals("db2")) {
			// Only a null parentId selects the root query here; an empty one takes the else
			// branch, where len is unchanged and the pattern is just %.
			if (parentId == null) {
				sql = "select A." + nodeIdField + " as nodeId, A." + nodeNameField + " as nodeName, "+ extendAttrField + " as extendAttr, "
						+ "(select substr(B." + nodeIdField + ",1," + len + ") from ";
				sql += tableName + " B " + "where " + condition(nodeFilterCondition, args)
						+ " and (length(B." + nodeIdField + ") > " + len + ") and (substr(B." + nodeIdField + ",1," + len
						+ ")=A." + nodeIdField + ") ";
				sql += "group by substr(B." + nodeIdField + ",1," + len
						+ ")) as hasChildren ";
				sql += "from " + tableName + " A ";
				sql += "where length(" + nodeIdField + ") = " + len + " and " + condition(nodeFilterCondition, args) + " order by "
						+ nodeIdField;
			} else {
				len = parentId.length() + len;

				sql = "select A." + nodeIdField + " as nodeId, A." + nodeNameField + " as nodeName, "+ extendAttrField + " as extendAttr, "
						+ "(select substr(B." + nodeIdField + ",1," + len + ") from ";
				sql += tableName + " B " + "where " + condition(nodeFilterCondition, args)
						+ " and (length(B." + nodeIdField + ") > " + len
						+ ") and (substr(" + nodeIdField
						+ ",1," + len + ")=A." + nodeIdField + ") ";
				sql += "group by substr(B." + nodeIdField + ",1," + len + ")) as hasChildren ";
				sql += "from " + tableName + " A ";
				args.add(parentId + "%");
				sql += "where length(" + nodeIdField + ") = " + len + " and " + nodeIdField
						+ " like ?  and " + condition(nodeFilterCondition, args) + " order by "
						+ nodeIdField;
			}
		}
		return sql;
	}
	
	/**
	 * Unfiltered listing of every node ordered by id, adding no parameters.
	 */
	public static String getAllNodeDataSql(HashMap<String, String> params) throws Exception {
		String tableName = identifier(params.get("tableName")),
			   nodeIdField = identifier(params.get("nodeIdField")),
		       nodeNameField = identifier(params.get("nodeNameField")),
		       extendAttrField = identifier(params.get("extendAttrField"));
		if(extendAttrField == null)
			extendAttrField = "''";
		return "select " + nodeIdField + " as nodeId," + nodeNameField + " as nodeName," + extendAttrField + " as extendAttr from " + tableName + " order by " + nodeIdField;
	}

	public static String getMatchNodeDataSql(HashMap<String, String> params, List<Object> args)
			throws Exception {
		String dbType = params.get("dbType"),
			   tableName = identifier(params.get("tableName")),
			   nodeIdField = identifier(params.get("nodeIdField")),
			   searchValue = params.get("searchValue"),
			   defaultRootId = params.get("defaultRootId"),
			   nodeFilterCondition = params.get("nodeFilterCondition");
		
		if (dbType == null)
			dbType = "sybase";
		String sql = "";
		// db2 and any other dbType return an empty string.
		if (dbType.equals("sybase") || dbType.equals("mysql") || dbType.equals("sqlserver") || dbType.equals("oracle"))
		{
			// searchValue is encoded in pageCharset and those bytes are decoded as dbCharset, then
			// parsed by condition like a filter, so it must take the field, operator, value form.
			sql = "select " + nodeIdField + " from " + tableName + " where " + condition(new String(searchValue.getBytes(params.get("pageCharset")), params.get("dbCharset")), args); 
			if (defaultRootId != null) {
				// Restricts matches to ids under defaultRootId.
				sql += " and " + nodeIdField + " like ? ";
				args.add(defaultRootId + "%");
			}
			if (nodeFilterCondition != null)
				sql += " and " + condition(nodeFilterCondition, args);

			sql += " order by " + nodeIdField;
		}

		return sql;
	}
	
}
