/*
 * Storage that builds insert and update SQL from a grid record, using only keys that have a
 * FieldDef, and fills in key values unless the key's format is "input". A generated key is the
 * table's current maximum plus one, plus the number of inserts already built by this instance. The
 * offset is needed because the batch runs only after every statement is built, so later inserts in
 * the same batch would otherwise get the same key. before() must run first, because it stores the
 * request that key generation reads and sets the data source. Subclasses can append extra insert
 * columns and values through two hooks.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.web.service.ServiceInvocationException;
import com.talromex.eap.core.app.AppHandle;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.dao.EmptyResultDataAccessException;

/**
 * dbdatastorage插件，提供更新数据时自动生成id及其他属性。
 */
public class DictDefaultDataStorage extends DBGTGridDataStorage implements
		IComponentAdvice {
	/**
	 * Raised once per buildInsertSql call and not reset by any code here.
	 */
	private int count=0;
	protected HttpServletRequest request;
	public DictDefaultDataStorage() {
		super("");
	}

	/**
	 * 重载创建INSERT SQL，非手工输入的主键值自动生成。
	 */
	public String buildInsertSql(Map values) {
		String tableName = this.getTableName();
		String uniqueField = this.getUniqueField();
		Map def = (Map) values.get("fieldsDef");
		Set<Map.Entry> us = values.entrySet();
		String key = null;
		FieldDef f = null;
		String fieldStr = "";
		String valueStr = "";
		String fieldValue = "";
		// Map iteration order fixes the column order, and values are bound in that same order;
		// number fields bind "0" for an empty value.
		for (Map.Entry entry : us) {
			key = (String) entry.getKey();
			f = (FieldDef) def.get(key);
			if (f == null || key.equals("") || key.equals("fieldsDef")
					|| key.equals("parameters")) {
				continue;
			}
			checkFieldName(key);
			fieldStr += key + ",";
			CCFLogger.logger.info(String.valueOf(entry.getValue()));
			fieldValue = ((String) entry.getValue());
			// Any key format other than "input" replaces the submitted key value with a generated
			// one.
			if (key.equals(uniqueField) && !f.getKeyFormat().equals("input")) {
				fieldValue = this.generateKeyValue(f.getType(), f
						.getKeyFormat());
			}
			if (f.getType().equals("string")) {
				valueStr += " ?,";
				sqlValues.add(fieldValue);
			}
			if (f.getType().equals("number")) {
				valueStr += "?,";
				sqlValues.add(fieldValue.equals("") ? "0" : fieldValue);
			}
		}
		count++;
		// A record with no defined field leaves these strings empty, so substring throws and the
		// batch reports a failure.
		fieldStr = fieldStr.substring(0, fieldStr.length() - 1);
		valueStr = valueStr.substring(0, valueStr.length() - 1);
		// For fields ID and NAME this gives "insert into T (ID,NAME) values ( ?, ?)", followed by
		// any hook text.
		String sql = "insert into " + tableName + " (" + fieldStr + this.getInsertAddedFieldStr()
				+ ") values (" + valueStr + this.getInsertAddedValueStr() + ")";
		CCFLogger.logger.info("insert 语句: " + sql);
		return sql;
	}
	
	/**
	 * 子类重写,附加insert语句属性
	 */
	protected String getInsertAddedFieldStr(){
		return "";
	}
	
	/**
	 * 子类重写,附加insert语句属性值
	 */
	protected String getInsertAddedValueStr(){
		return "";
	}

	/**
	 * 重载创建UPDATE SQL
	 * @param values
	 * @return String
	 */
	public String buildUpdateSql(Map values) {
		String tableName = this.getTableName();
		String uniqueField = this.getUniqueField();
		Map def = (Map) values.get("fieldsDef");
		Set<Map.Entry> us = values.entrySet();
		StringBuffer sb = new StringBuffer();
		String key = null;
		FieldDef f = null;
		String fieldValue = "";
		boolean uniqueFieldTypeIsNumeric=false;
		for (Map.Entry entry : us) {
			key = (String) entry.getKey();
			f = (FieldDef) def.get(key);
			if(f==null) continue;			
			if (!key.equals("") && !key.equals("fieldsDef")
					&& !key.equals("parameters")) {
				fieldValue = (String) entry.getValue();				
				checkFieldName(key);
				if (f.getType().equals("string")) {
					sb.append(", " + key + " = ? ");
					sqlValues.add(fieldValue);
				}
				if (f.getType().equals("number")) {
					sb.append(", " + key + " = ? ");
					sqlValues.add(fieldValue.equals("") ? "0" : fieldValue);
				}
			}
			if(key.equals(uniqueField)){
				if (f.getType().equals("number")) {
					uniqueFieldTypeIsNumeric=true;
				}
			}			
		}
		// Drops the leading comma, so ", NAME = ? , ID = ? " becomes " NAME = ? , ID = ? ".
		String tempSql = sb.toString().substring(1, sb.toString().length());
		// uniqueField不能为空字符串
		if (uniqueField.equals("")) {
			sqlValues.clear();
			return this.buildInsertSql(values);
		} else {
			String sql = "update " + tableName + " set " + tempSql
					+ " where " + uniqueField + " = ?";
			Object keyValue = String.valueOf(values.get(uniqueField));
			if (uniqueFieldTypeIsNumeric) {
				keyValue = values.get(uniqueField);
			}
			sqlValues.add(keyValue);
			CCFLogger.logger.info("update 语句: " + sql);
			return sql;
		}
	}

	/**
	 * Sets the inherited binding flag from the key's FieldDef type before delegating; the key
	 * field must have a FieldDef.
	 */
	public String buildDeleteSql(Map values) {
		String uniqueField = this.getUniqueField();
		Map def = (Map) values.get("fieldsDef");
		FieldDef f = (FieldDef) def.get(uniqueField);
		if (f.getType().equals("number")) {
			this.setUniqueFieldTypeIsNumeric(true);
		}else{
			this.setUniqueFieldTypeIsNumeric(false);
		}
		return super.buildDeleteSql(values);
	}

	/**
	 * 字段名由页面送回，只接受单纯的字段名
	 */
	private void checkFieldName(String key) {
		// Allows letters, digits, underscores and dots, but not a leading digit: "T.NAME" passes,
		// "NAME desc" is rejected.
		if (!key.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			throw new IllegalArgumentException("非法的字段名: " + key);
		}
	}

	/**
	 * If the max query fails with an error other than an empty result, keyMax stays 1 with no
	 * count offset. With max 41 and count 0, keyMax is 42.
	 */
	private String generateKeyValue(String keyType, String keyFormat) {
		int keyMax = 1;
		String context=request.getContextPath().replaceFirst("^/", "");
		try {
			keyMax = DaoFactory.getJdbc(context).queryForInt(
					"select max(" + this.getUniqueField()
							+ ") from " + this.getTableName());
			keyMax=count+(keyMax+1);//加上已生成的insert语句数
		} catch (EmptyResultDataAccessException e) {
			CCFLogger.logger.info("取[" + this.getTableName() + "]表["
					+ this.getUniqueField() + "]最大值初始从1开始!");
		} catch (Exception e) {
			CCFLogger.logger.error(e, e);
		}
		if (keyType.equals("number")) {
			return String.valueOf(keyMax);
		}
		// Only the length of the format is used: "auto" means five digits, so 42 becomes "00042".
		if (keyFormat.equals("auto")) {
			keyFormat = "00000";
		}
		String keyValue = "";
		try {
			keyValue = this.fChar(String.valueOf(keyMax), "0", keyFormat
					.length(), 1);
		} catch (Exception e) {
			CCFLogger.logger.error(e, e);
		}
		return keyValue;
	}

	/**
	 * A non-negative startOrend pads on the left and a negative one pads on the right; a str
	 * longer than digit throws.
	 */
	private String fChar(String str, String fill, int digit, int startOrend)
			throws Exception {
		if (str.length() <= digit) {
			int slength = str.length();
			int i = digit - slength;
			StringBuffer fillStr = new StringBuffer();
			for (int x = 0; x < i; x++) {
				fillStr.append(fill);
			}
			if (startOrend >= 0) {
				return fillStr + str;
			} else
				return str + fillStr;
		} else
			throw new Exception("fillCharacter Exception");
	}

	@Override
	public void after(HttpServletRequest request) throws ServiceInvocationException {
	}

	@Override
	public void before(HttpServletRequest request) throws ServiceInvocationException {
		// The data source comes from the application handle for this request's context path.
		this.request=request;
		String context=request.getContextPath().replaceFirst("^/", "");
		String datasourceName= AppHandle.getHandle(context).getDatasourceName();
		super.setDsName(datasourceName);
	}
}
