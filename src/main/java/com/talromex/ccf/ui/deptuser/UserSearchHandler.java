/*
 * Finds rows with user_status=1 in department_user_view and returns them as a JSON string. One
 * method matches on a prefix of the user code or name, with an optional department code prefix;
 * the other matches on a department code prefix alone. Both bind their values as JdbcTemplate
 * parameters. They serialize the queryForList result, a list of column-to-value maps, with
 * json-simple.
 */
package com.talromex.ccf.ui.deptuser;

import com.talromex.ccf.log.CCFLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.simple.JSONValue;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @description:
 * 字符串查询人员信息
 */
public class UserSearchHandler {

	private JdbcTemplate jdbc = null;
	private Logger logger = null;
	private static UserSearchHandler instance = null;
	
	private UserSearchHandler() {
		logger = CCFLogger.logger;
		jdbc = new JdbcTemplate();
		jdbc.setDataSource(new EapDataSource());
	}
	
	/**
	 * The handler is built on the first call, and that instance's JdbcTemplate and data source
	 * serve every later call.
	 */
	public static UserSearchHandler getInstance() {
		if (instance == null)
			instance = new UserSearchHandler();
		return instance;
	}
	
	public String searchByKey(String key, String parent_dept_id) {
		List<Object> args = new ArrayList<Object>();
		String sql = "select distinct(dept_id), dept_code, dept_name," 
				+ " user_code, user_name" 
				+ " from department_user_view" 
				+ " where (user_code like ?" 
				+ " or user_name like ?) and user_status=1";
		// The key is used as a prefix: key zh matches codes or names that start with zh.
		args.add(key + "%");
		args.add(key + "%");
		// The literal text null is treated like a missing parent, so no department filter is
		// added.
		if (parent_dept_id != null && !parent_dept_id.equals("null")) {
			sql += " and dept_code like ?";
			args.add(parent_dept_id + "%");
		}
		
		logger.info("按简拼查询人员 >>> " + sql);
		
		List list = jdbc.queryForList(sql, args.toArray());
		return JSONValue.toJSONString(list);
	}
	
	public String getUsersByDeptId(String deptId) {
		String sql = "select distinct(dept_id), dept_code, dept_name," 
				+ " user_code, user_name" 
				+ " from department_user_view" 
				+ " where dept_code like ? and user_status=1";
		
		logger.info("按部门查询人员 >>> " + sql);
		
		// deptId is a prefix, so every dept_code that starts with it is returned.
		List list = jdbc.queryForList(sql, new Object[] { deptId + "%" });
		return JSONValue.toJSONString(list);
	}
}
