/*
 * Saves a grid's inserted, updated and deleted rows to a database table. batchUpdate parses the
 * JSON payload held under "_gt_json", may switch the data source, and hands the result to
 * executeBatchSql. That method opens a connection, checks that the table name and key field are
 * registered for the session, and builds one prepared statement per record. Subclasses write the
 * insert and update SQL, while delete SQL is built here. Each build*Sql call appends its bound
 * values to the shared sqlValues list, which is cleared before every record and bound by prepare
 * in order. Statements run after all are built: inserts first, then updates, then deletes.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.cc.ccf.request.context.RequestContext;
import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.ccf.web.service.ServiceInvocationException;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.simple.JSONArray;

public abstract class DBGTGridDataStorage {
	/**
	 * When true, buildDeleteSql binds the record's key value as it is; when false, it binds
	 * String.valueOf of it, so a missing key becomes the text "null".
	 */
	private boolean uniqueFieldTypeIsNumeric = true;
	public void setUniqueFieldTypeIsNumeric(boolean uniqueFieldTypeIsNumeric) {
		this.uniqueFieldTypeIsNumeric = uniqueFieldTypeIsNumeric;
	}
	private String uniqueField;

	public String getUniqueField() {
		return uniqueField;
	}

	public void setUniqueField(String uniqueField) {
		this.uniqueField = uniqueField;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	private String tableName;
	
	private String dsName;

	/**
	 * build*Sql生成的语句中?依次对应的参数值
	 */
	protected List<Object> sqlValues = new ArrayList<Object>();


	public DBGTGridDataStorage(String dsName) {
		this.dsName = dsName;

	}


	/**
	 * Implementations return SQL whose ? placeholders match, in order, the values they append to
	 * sqlValues; a null or empty result skips the record.
	 */
	public  abstract String buildInsertSql(Map values) ;
	public  abstract String buildUpdateSql(Map values) ;

	/**
	 * Returns null when the key field or table is unset, and executeBatchSql then skips the
	 * record. For example, table T and key ID give "delete from T where ID=?", with the record's
	 * ID value bound.
	 */
	public String buildDeleteSql(Map values) {
		if (this.uniqueField == null || "".equals(this.uniqueField)) {
			return null;
		}
		if (this.tableName == null || "".equals(this.tableName)) {
			return null;
		}
		String deleteSql = "delete from " + this.tableName + " where " + this.uniqueField + "=?";
		Object keyValue = String.valueOf(values.get(uniqueField));
		if (uniqueFieldTypeIsNumeric) {
			keyValue = values.get(uniqueField);
		}
		sqlValues.add(keyValue);
		CCFLogger.logger.info("Delete 语句: " + deleteSql);
		return deleteSql;
	}

	/**
	 * A payload without "parameters" throws a NullPointerException here, and executeBatchSql
	 * reports it as a failure.
	 */
	private void initUniqueField(Map dataMap) {
		Map parameters = (Map) dataMap.get("parameters");
		this.uniqueField = (String) parameters.get("uniqueField");
	}

	private void initTableName(Map dataMap) {
		Map parameters = (Map) dataMap.get("parameters");
		this.tableName = (String) parameters.get("tableName");
	}

	/**
	 * Any non-empty name not registered for this session is rejected, and every non-empty name is
	 * rejected when there is no current request; null or empty names pass the check.
	 */
	private void buildSQL(Map dataMap) {
		initTableName(dataMap);
		initUniqueField(dataMap);
		// 表名、主键字段须是本会话标签登记过的
		RequestContext context = RequestContextFactory.TheContextFactory.getCurrentContext();
		HttpServletRequest request = (context == null ? null : context.getHttpRequest());
		for (String name : new String[] { this.tableName, this.uniqueField }) {
			if (name != null && !"".equals(name) && (request == null || !SessionSQL.isRegistered(request, name))) {
				throw new ServiceInvocationException("表名或主键字段未经标签登记: " + name);
			}
		}
	}

	/**
	 * 预编译语句并绑定sqlValues中的参数值
	 */
	private PreparedStatement prepare(Connection conn, String sql) throws SQLException {
		PreparedStatement st = conn.prepareStatement(sql);
		for (int i = 0; i < sqlValues.size(); i++) {
			st.setObject(i + 1, sqlValues.get(i));
		}
		st.addBatch();
		return st;
	}

	/**
	 * If parsing fails, the error is only logged and the incoming map is passed on unchanged.
	 */
	public Object batchUpdate(Map dataMap) {
		try {
			dataMap = com.talromex.ccf.ui.grid.JSONUtil
					.toMap((String) dataMap.get("_gt_json"));
			CCFLogger.logger.debug("DBGTGridDataStorage: "+dataMap);
			Map parameters = (Map) dataMap.get("parameters");
			if (parameters != null) {
				// A DataSourceName in the payload replaces the constructor's data source for this
				// call and for later calls on this instance.
				String dsName = (String) parameters.get("DataSourceName");
				if (dsName != null) {
					this.setDsName(dsName);
					CCFLogger.logger.debug("DBGTGridDataStorage dsName = " + dsName);
				}
			}
		} catch (Exception pe) {
			CCFLogger.logger.error(pe, pe);
		}
		String ret = (String)this.executeBatchSql(dataMap);
		CCFLogger.logger.debug(ret);
		return ret;
	}

	public Object executeBatchSql(Map dataMap) {
		Connection conn = null;
		List<PreparedStatement> batch = new ArrayList<PreparedStatement>();
		String ret = "{ success:true,exception :\"\"}";
		try {
			// The connection is taken before the name check, so a rejected request still reaches
			// the finally block that closes it.
			conn = RuntimeUtils.getDbConnection( this.dsName);
			buildSQL(dataMap);
			String sql = "";
			JSONArray fieldsType = (JSONArray) dataMap.get("fieldsType");
			JSONArray fieldsName = (JSONArray) dataMap.get("fieldsName");
			JSONArray keyFormat = (JSONArray) dataMap.get("keyFormat");
			// The three arrays are index-aligned, so keyFormat and fieldsName must be at least as
			// long as fieldsType. For example, fieldsName ["ID"], fieldsType ["number"] and
			// keyFormat ["auto"] map ID to a FieldDef with type number and format auto.
			Map<String, FieldDef> fieldsDef = new HashMap<String, FieldDef>();
			if (fieldsType != null) {
				for (int i = 0; i < fieldsType.size(); i++) {
					FieldDef def = new FieldDef();
					def.setKeyFormat((String) keyFormat.get(i));
					def.setType((String) fieldsType.get(i));
					fieldsDef.put((String) fieldsName.get(i), def);
				}
			}

			// The records list must be present, or the iterator call throws and a failure message
			// is returned. Each record gets fieldsDef and parameters added so the builders can
			// read them.
			List insertedRecords = (List) dataMap.get("insertedRecords");
			Map parameters = (Map) dataMap.get("parameters");
			Iterator iterator = insertedRecords.iterator();
			while (iterator.hasNext()) {
				Map insertRecord = (Map) iterator.next();
				insertRecord.put("fieldsDef", fieldsDef);
				insertRecord.put("parameters", parameters);
				// Clearing first keeps values left by the previous record from shifting this
				// record's placeholders.
				sqlValues.clear();
				sql = this.buildInsertSql(insertRecord);
				if (sql != null && !"".equals(sql)) {
					batch.add(prepare(conn, sql));
				}
			}

			List updatedRecords = (List) dataMap.get("updatedRecords");
			Iterator iterator1 = updatedRecords.iterator();
			while (iterator1.hasNext()) {
				Map updatedRecord = (Map) iterator1.next();
				updatedRecord.put("fieldsDef", fieldsDef);
				updatedRecord.put("parameters", parameters);
				sqlValues.clear();
				sql = this.buildUpdateSql(updatedRecord);
				if (sql != null && !"".equals(sql)) {
					CCFLogger.logger.debug(sql);
					batch.add(prepare(conn, sql));
				}
			}

			List deletedRecords = (List) dataMap.get("deletedRecords");
			Iterator iterator2 = deletedRecords.iterator();
			while (iterator2.hasNext()) {
				Map deleteRecord = (Map) iterator2.next();
				// Delete records get only fieldsDef, not parameters.
				deleteRecord.put("fieldsDef", fieldsDef);
				sqlValues.clear();
				sql = this.buildDeleteSql(deleteRecord);
				if (sql != null && !"".equals(sql)) {
					CCFLogger.logger.debug(sql);
					batch.add(prepare(conn, sql));
				}
			}
			// No commit or rollback is issued here, so whether earlier statements stay applied
			// when a later one fails depends on the connection's auto-commit setting.
			for (PreparedStatement st : batch) {
				st.executeBatch();
			}
			return ret;
		} catch (BatchUpdateException ex) {
			CCFLogger.logger.error(ex, ex);
			String msg = ex.getMessage();
			// A driver message containing the unique-constraint phrase is replaced by a hint that
			// the submitted data has duplicates.
			if(msg.indexOf("违反唯一约束条件")>0){
				msg="您添加的数据有重复，请检查修改之后再提交!";
			}
			return "操作失败: " + msg;
		} catch (Exception e) {
			CCFLogger.logger.error(e, e);
			return "操作失败: " + e.getMessage();
		} finally {
			try {
				for (PreparedStatement st : batch) {
					st.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				CCFLogger.logger.error(e, e);
			}

		}
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}
}
