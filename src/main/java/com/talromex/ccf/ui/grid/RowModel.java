/*
 * One row of grid data as a synchronized map from column name to value, plus a separately set
 * array of column names used for lookup by position.
 */
package com.talromex.ccf.ui.grid;

import java.io.Serializable;
import java.util.Hashtable;

public class RowModel extends Hashtable<String, Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	// 对于非别名字段的列名前统一追加FN标志
		protected static final String NOT_ALIAS_FIELDNAME_PREFIX = "FN";

		private String[] columnNames;

		/**
		 * 根据列名称获取行数据中该列的值
		 * @param fieldName
		 * @return
		 */
		public String getColumnValue(String fieldName) {
			// The field must be present, since toString is called on the lookup result.
			return get(fieldName).toString();
		}

		/**
		 * 根据列索引获取行数据中该列的值
		 * @param idx 列索引
		 * @return 列值
		 */
		public String getColumnValue(int idx){
			String[] cols = this.getColumnNames();
			// idx is one-based, so idx 1 reads columnNames[0]; setColumnNames must have been
			// called first.
			return get(cols[idx-1]).toString();
		}
		
		public void add(String fieldName, Object value){
			// Hashtable rejects null values, so null is stored as an empty string.
			if(value == null)
				value = "";
			put(fieldName, value);
		}
		
		/**
		 * 获取该行的列名。
		 * @return
		 */
		public String[] getColumnNames(){
			return this.columnNames;
		}
		
		/**
		 * 设置该行的列名。
		 * @param cols
		 */
		public void setColumnNames(String[]  cols){
			this.columnNames = cols;
		}
}
