/*
 * Turns the rows of a JDBC result set into either RowModel objects or a string of the form
 * {rows:[{id,cell}]}. Each call reads at most pageSize rows, starting from the result set's
 * current cursor position.
 */
package com.talromex.ccf.ui.grid;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class DBUtil {
	
	protected List<RowModel> resultSetToArrayList(ResultSet rs,int pageSize) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();  
		ArrayList<RowModel> ret = new ArrayList<RowModel>(); 
		RowModel row = null;
		String cols[] = new String[rsmd.getColumnCount()];
		String fieldName = "";
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			fieldName = rsmd.getColumnLabel(i+1);
			// Unlabelled columns are named FN plus their zero-based index, so an unnamed third
			// column becomes "FN2".
			if(fieldName.equals("")) fieldName = "FN" + i;//未起别名时，自动加上
			cols[i] = fieldName;		
		}
		// rs.next() runs before the size check, so on reaching pageSize the cursor still moves one
		// row past the last row read.
		for(int i=0;rs.next() && (i<pageSize); i++) {
			row = new RowModel();
			row.setColumnNames(cols);
			for(int j=0; j<cols.length; j++) {
				row.add(cols[j], rs.getObject(j+1));
			}
			ret.add(row);
		}

		return ret;
	}
	
	/**
	 * The first column becomes the id and the remaining columns the cell values, each escaped for
	 * a JavaScript string; a row (5,'a','b') gives {id:'5',cell:['a','b']}, and nulls appear as
	 * 'null'.
	 */
	protected Object resultSetToHtml(ResultSet rs,int pageSize) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		String cols[] = new String[rsmd.getColumnCount()];
		StringBuffer sb = new StringBuffer();
		sb.append("{rows: [");
		for(int i=0;rs.next() && (i<pageSize); i++) {
			sb.append("{id:'" + StringEscapeUtils.escapeJavaScript(String.valueOf(rs.getObject(1))) + "',cell:['");
			for(int j=1; j<cols.length; j++) {
				if(j<cols.length-1)	sb.append(StringEscapeUtils.escapeJavaScript(String.valueOf(rs.getObject(j+1))) + "','");
				else sb.append(StringEscapeUtils.escapeJavaScript(String.valueOf(rs.getObject(j+1))) + "'");
			}
			sb.append("]},");
		}
		// 去掉最后一行的逗号
		if(sb.charAt(sb.length()-1)==',') sb.deleteCharAt(sb.length()-1);
		sb.append("]}");
		return sb.toString();
	}
}
