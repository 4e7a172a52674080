/*
 * Reads the active users of a department and the active child departments of a department from the
 * openEAP_DS data source, turning each result row into an ItemObject. Both lookups share the
 * QueryHelper created in the constructor. Each one builds its SQL text, runs it, falls back to an
 * empty list if the query throws, and returns an iterator over a new Vector.
 */
package com.talromex.cc.structure;

import com.talromex.eap.jdbc.QueryHelper;
import com.talromex.ccf.ui.grid.RowModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class FrameworkNew {	
	private QueryHelper queryHelper = null;
	
	public FrameworkNew(){		
		// Every lookup in this class goes through this helper, so it is fetched once per instance
		// here rather than per query.
		queryHelper = QueryHelper.getDefault("openEAP_DS");
	}

	public Iterator getUserOfDept(long framSeq){
		String sqlClause = "select u.user_code, u.user_name from frameuser u, user_dept p where u.user_status = 1 and u.user_code = p.user_code "
			+ "and p.fram_seq ='"+ framSeq+"'";
		Vector users = new Vector();
		
		ArrayList list = null;
		try {
			list = queryHelper.executeQuery(sqlClause);			
		} catch (Exception ex) {
			// A failing query gives the caller an empty iterator, the same result as a query that
			// matched no rows.
			list = new ArrayList();
		}
		for (int i = 0; i < list.size(); i++) {
			RowModel row = (RowModel) list.get(i);
			String userCode = row.getColumnValue("user_code");		
			String userName = row.getColumnValue("user_name");	
			// A missing or empty name falls back to the code, so code "u01" with an empty name
			// yields an item named "u01".
			if(userName == null || userName.equals(""))
				userName = userCode;
			ItemObject user = new ItemObject(userCode,userName,null,"","");
			users.add(user);				
		}		
		return users.iterator();
	}
	
	
	
	/**
	 * 取得一个部门的子部门
	 * @param paraSeq 非负数，如果为-1，就取定级的部门
	 */
	public Iterator getEAPDepts(long paraSeq)
	{
		String sqlClause="select dept_code,dept_name,fram_code from framedepartment where dept_status=1  ";
		if(paraSeq==-1)
		{
			sqlClause+=" and para_seq is null";
		}
		else
		{
			sqlClause+=" and para_seq='"+paraSeq+"'";
		}
		sqlClause+=" order by ordr_no";
		System.out.println("Exec sql is : "+sqlClause);
	
		Vector frames = new Vector();		
		ArrayList list = null;
		try {
			list = queryHelper.executeQuery(sqlClause);			
		} catch (Exception ex) {
			list = new ArrayList();
		}
		for (int i = 0; i < list.size(); i++) {
			RowModel row = (RowModel) list.get(i);
			String deptCode = row.getColumnValue("dept_code");		
			String deptName = row.getColumnValue("dept_name");	
			String frameCode = row.getColumnValue("fram_code");
			ItemObject item = new ItemObject(deptCode,deptName,null,"",frameCode);
			frames.add(item);				
		}		
		return frames.iterator();
	}
	
	
	public static void main(String[] args) {

	}

}
