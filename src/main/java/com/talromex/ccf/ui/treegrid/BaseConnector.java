/*
 * Base for connectors that read rows through a caller-supplied Connection. render_table wraps a
 * table name in a select of every column. render_sql orders the columns as id, parent id, display
 * fields and extra fields, then reads each value as a string. After closing the statement, it
 * hands the rows to the subclass's output. global_http_response must be set before rendering,
 * because subclasses write to it.
 */
package com.talromex.ccf.ui.treegrid;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 连接器基类：按表名或SQL语句取出数据行，由子类输出到当前请求的响应
 */
public abstract class BaseConnector {

	/** 当前请求及其响应，由servlet在输出前设置 */
	public HttpServletRequest global_http_request;
	public HttpServletResponse global_http_response;

	/**
	 * Owned by the caller; this class closes only the statements it creates.
	 */
	protected Connection db;

	public BaseConnector(Connection db) {
		this.db = db;
	}

	/**
	 * 输出整张表的数据
	 * @param table 表名
	 * @param id 主键字段
	 * @param fields 显示字段(逗号分隔)
	 * @param extra 附加字段(逗号分隔，不显示)
	 * @param relation_id 父记录主键字段
	 */
	public void render_table(String table, String id, String fields, String extra, String relation_id)
			throws ConnectorConfigException, ConnectorOperationException, IOException {
		// Every column is selected, but only the listed fields are read.
		render_sql("select * from " + table, id, fields, extra, relation_id);
	}

	/**
	 * 输出SQL语句查询的数据，参数同render_table
	 */
	public void render_sql(String sql, String id, String fields, String extra, String relation_id)
			throws ConnectorConfigException, ConnectorOperationException, IOException {
		// toFields drops blank entries and trims names, so "a, ,b" gives a and b.
		List<ConnectorField> cells = toFields(fields);
		List<ConnectorField> extras = toFields(extra);
		// Extra fields and relation_id may be absent, but the key and at least one display field
		// are required.
		if (id == null || id.equals("") || cells.isEmpty())
			throw new ConnectorConfigException("主键字段及显示字段不能为空");
		List<ConnectorField> columns = new ArrayList<ConnectorField>();
		columns.add(new ConnectorField(id));
		// Without relation_id, an empty placeholder keeps the layout, so row[1] is always the
		// parent slot and stays null.
		columns.add(new ConnectorField(relation_id == null ? "" : relation_id));
		columns.addAll(cells);
		columns.addAll(extras);

		// 每行：主键值、父记录主键值、显示字段值、附加字段值
		List<String[]> rows = new ArrayList<String[]>();
		Statement st = null;
		try {
			st = db.createStatement();
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				String[] row = new String[columns.size()];
				for (int i = 0; i < row.length; i++) {
					ConnectorField f = columns.get(i);
					// An empty field yields null without touching the result set; a name missing
					// from the result raises SQLException.
					row[i] = f.isEmpty() ? null : rs.getString(f.db_name);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new ConnectorOperationException("查询数据失败: " + e.getMessage());
		} finally {
			// Closing the Statement also closes its ResultSet; errors while closing are ignored.
			try {
				if (st != null)
					st.close();
			} catch (SQLException ignore) {
			}
		}
		// output runs after the statement is closed and works only on the rows held in memory.
		output(rows, cells, extras);
	}

	/**
	 * 输出数据行
	 */
	protected abstract void output(List<String[]> rows, List<ConnectorField> cells, List<ConnectorField> extras)
			throws IOException;

	private List<ConnectorField> toFields(String names) {
		List<ConnectorField> list = new ArrayList<ConnectorField>();
		if (names != null) {
			// A null list string yields an empty list.
			for (String name : names.split(",")) {
				if (name.trim().length() > 0)
					list.add(new ConnectorField(name.trim()));
			}
		}
		return list;
	}
}
