/*
 * Turns grid data into the text form the grid reads: comma-joined object literals with bare keys
 * and single-quoted values, with no surrounding brackets. Rows come from either a list of maps or
 * a JDBC ResultSet. In both cases an optional renderer map keyed by column may replace each value.
 * Any failure is logged and rethrown as IllegalFormatException. toMap parses JSON text into a Map.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.grid.dao.IllegalFormatException;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONUtil {
	/**
	 * The top-level JSON value must be an object, or the cast fails; malformed text raises
	 * ParseException.
	 */
	public static Map toMap(String jsonText) throws ParseException, UnsupportedEncodingException {
        JSONParser parser = new JSONParser();
		return (Map)parser.parse(jsonText);
	}

	/**
	 * javabean数据结果集转为JSON格式字符串
	 * @param list JavaBean数据结果集
	 * @param pageSize 分页记录数
	 * @param renders 页面显示渲染器，用于决定显示内容。
	 * @throws IllegalFormatException
	 */	
	public static String listToJSON(List<Map> list, int pageSize, Map<String, Object> renders) throws IllegalFormatException {
		try {
			StringBuffer ret = new StringBuffer("");

			// At most pageSize rows are emitted. Values pass through escapeJavaScript before any
			// renderer sees them, and a null value becomes the text null.
			for (int k = 0; k < list.size() && k < pageSize; k++) {
				ret.append("{");
				
				Map row = list.get(k);
				Iterator it = row.keySet().iterator();
				
				while(it.hasNext()) {
					String key = (String)it.next();
					String value = String.valueOf(row.get(key));
					value = StringEscapeUtils.escapeJavaScript(value);
					if (renders != null && renders.containsKey(key)) {
						Object render = renders.get(key);
						if (render instanceof IFieldRender) {
							value = ((IFieldRender) render).render(value);
						}
					}
					ret.append(key).append(":'").append(value).append("'");
					if (it.hasNext()) {
						ret.append(",");
					}
					
				}
				ret.append("},");
			}

			// Drops the comma after the last object, so two rows give {A:'1'},{A:'2'} and an empty
			// list gives an empty string.
			if (ret.length() > 1) {
				return ret.substring(0, ret.length() - 1);
			}
			else {
				return ret.toString();
			}
		}
		catch (Exception ex) {
			CCFLogger.logger.error(ex, ex);
			throw new IllegalFormatException("Provider结果集输出为GRID-JSON数据格式异常：" + ex.getMessage());
		}

	}        
	
	/**
	 * 数据库结果集转换为JSON格式字符串
	 * @param rs 数据库结果集
	 * @param rsmd 数据库元数据信息
	 * @param pageSize 分页记录数
	 * @param renders 页面显示渲染器，用于决定显示内容。
	 * @param totalMap 合计行数据
	 * @throws IllegalFormatException
	 */		
	public static String resultSetToJSON(ResultSet rs, ResultSetMetaData rsmd, 
			int pageSize, Map<String, Object> renders, Map<String, Object> totalMap) throws IllegalFormatException {
		try {
			StringBuffer ret = new StringBuffer("");
			int k = 0;
			String value;
			String key;
			// Carriage return, line feed, single quote and backslash are removed from each value,
			// not escaped, so none of them can end the quoted value.
			char [] replace = {'\r','\n','\'','\\'};
			int pageSizeConsiderTotal = pageSize;
			
			// A non-empty totalMap takes one slot of the page for the totals row: pageSize 20
			// gives 19 data rows plus totals. totalMap must not be null.
			if (totalMap.size() > 0) {
				pageSizeConsiderTotal --;
			}	
			while (rs.next() && k < pageSizeConsiderTotal) {	
				ret.append("{");
				for (int i = 0; i < rsmd.getColumnCount(); i++) {
					key = rsmd.getColumnLabel(i + 1);
					value = strReplace(rs.getObject(i + 1),replace,"");
					if (renders != null && renders.containsKey(key)) {
						Object render = renders.get(key);
						if (render instanceof IFieldRender) {
							value = ((IFieldRender) render).render(value);
						}
						// A renderer that implements both interfaces runs twice, and the row-aware
						// call receives the plain call's output.
						if (render instanceof IFieldRenderInRow) {
							value = ((IFieldRenderInRow) render).render(value, rs);
						}
					}	
					
					if (i < rsmd.getColumnCount()-1) {
						// Keys are upper-cased column labels.
						ret.append(key.toUpperCase()).append(":'").append(value).append("',");
					}	
					else {
						ret.append(key.toUpperCase()).append(":'").append(value).append("'");	
					}	
				}

				ret.append("},");
				k ++;
			}

			// The totals row looks up each column by its trimmed label; columns without a total
			// get an empty value, and totals are not filtered.
			if (rsmd != null && totalMap.size() > 0) {
				ret.append("{");
				for (int i = 0; i < rsmd.getColumnCount(); i++) {
					key = rsmd.getColumnLabel(i + 1);
					if (totalMap.get(key.trim()) != null) {
						value = totalMap.get(key.trim()).toString();
					}	
					else {
						value = "";						
					}

					if (i < rsmd.getColumnCount()-1) {
						ret.append(key.toUpperCase()).append(":'").append(value).append("',");
					}	
					else {
						ret.append(key.toUpperCase()).append(":'").append(value).append("'");	
					}	
				}
				ret.append("},");
			}
			
			if (ret.length() > 1) 
				return ret.substring(0, ret.length() - 1);
			else 
				return ret.toString();
		}
		catch (Exception ex) {
			CCFLogger.logger.error(ex, ex);
			throw new IllegalFormatException("Provider结果集输出为GRID-JSON数据格式异常："
					+ ex.getMessage());
		}

	}    
	
	/**
	 * 将出现在替代字符数组的字符过滤
	 * @param obj
	 * @param oldStr
	 * @param newStr
	 */
	private static String strReplace(Object obj, char[] oldStr, String newStr) {
		
		
		// Replaces every character listed in oldStr with newStr and copies the rest, so with the
		// list above and an empty newStr, it's becomes its. A null obj gives an empty string.
		String str = "";	
		if (obj == null) {
			return "";
		}
		
		str = obj.toString();

		StringBuffer ret = new StringBuffer();
		boolean matched = false;

		for (int i = 0; i < str.length(); i++) {
			matched = false;
			for (int j = 0; j < oldStr.length; j++) {
				if (oldStr[j] == str.charAt(i)){
					matched = true;
				}	
			}
			
			if (!matched) { // 没有匹配项
				ret.append(str.charAt(i));
				continue;
			}

			ret.append(newStr);
		}

		return ret.toString();
	}	  	
}
