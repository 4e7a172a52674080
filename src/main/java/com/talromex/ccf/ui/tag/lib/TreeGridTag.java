/*
 * All the work happens in doEndTag, after the container has set the attributes. It derives the
 * module name from the context path and registers the statement in the session. It then fills in
 * the title, level and image path when they are absent and prints the string the builder returns.
 * Every attribute, whether defaulted or not, goes to the builder in one positional call, so the
 * order of the arguments must match the builder's parameters.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.print.TreeGridBodyBuilder;
import com.talromex.ccf.ui.util.SessionSQL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Renders a tree grid. TreeGridBodyBuilder produces all of the markup; this tag only fills
 * defaults, registers the statement (or table) in the session and passes the attributes on.
 */
public class TreeGridTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	String title;
	String imagePath;
	String header;// 标题名称
	String colWidth;// 每一列宽度
	String colTypes;// 每一列对应显示类型
	String colAlign;// 每一列的对齐方式
	String colSort;// 对应表格每一列的排序类型
	String sql;// 查询SQL语句
	String tableName;// 表格名称
	String primaryId;// 主键
	String relationId;// 关联ID
	String fields;// 列名称
	String level;// 级别
	String dataSource;// 数据源
	/**
	 * These three flags are strings and are passed to the builder as they stand. Only their
	 * defaults here are fixed to "true" or "false".
	 */
	String showToolbar = "true";
	String showSearchbar = "false";
	String showTableId = "false";

	public String getShowTableId() {
		return showTableId;
	}

	public void setShowTableId(String showTableId) {
		this.showTableId = showTableId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getShowToolbar() {
		return showToolbar;
	}

	public void setShowToolbar(String showToolbar) {
		this.showToolbar = showToolbar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getColWidth() {
		return colWidth;
	}

	public void setColWidth(String colWidth) {
		this.colWidth = colWidth;
	}

	public String getColTypes() {
		return colTypes;
	}

	public void setColTypes(String colTypes) {
		this.colTypes = colTypes;
	}

	public String getColAlign() {
		return colAlign;
	}

	public void setColAlign(String colAlign) {
		this.colAlign = colAlign;
	}

	public String getColSort() {
		return colSort;
	}

	public void setColSort(String colSort) {
		this.colSort = colSort;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPrimaryId() {
		return primaryId;
	}

	public void setPrimaryId(String primaryId) {
		this.primaryId = primaryId;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getShowSearchbar() {
		return showSearchbar;
	}

	public void setShowSearchbar(String showSearchbar) {
		this.showSearchbar = showSearchbar;
	}

	/**
	 * Registration comes before the defaults and the building, so the statement stays registered
	 * even when building or printing throws. sql wins whenever it is non-null, even when it is
	 * empty: with sql "" and tableName "t", the empty string is what gets registered.
	 */
	public int doEndTag() {

		try {
			JspWriter out = this.pageContext.getOut();
			// Drops the leading slash of the context path, so "/app" gives "app". The root context
			// gives an empty module name.
			String moduleName = ((HttpServletRequest) pageContext.getRequest())
					.getContextPath().replaceFirst("^/", "");
			// the tree grid's data request sends the statement (or table) back: only registered ones run
			SessionSQL.register(((HttpServletRequest) pageContext.getRequest()).getSession(), sql != null ? sql : tableName);
			// Each default is written into its field only when that field is null, so it stays on
			// this instance, while an empty string given as an attribute is kept.
			if (title == null) {
				title = "树维护";
			}
			if (level == null) {
				level = "20";
			}
			if (imagePath == null) {
				imagePath = "/eaptag2/css/images/ui.dhtmlxtree/";
			}
			// The builder receives the empty body as its last argument, and its return value
			// replaces that body. The returned string is the only text this method writes.
			String body = "";
			body = new TreeGridBodyBuilder().build(title, imagePath, header, colWidth, colTypes, colAlign,
					colSort, sql, tableName, primaryId, relationId, fields, level, 
					showToolbar, showTableId, showSearchbar, moduleName, dataSource, body);
			out.print(body);

		} catch (Exception ex) {
			// Any exception is logged and swallowed, so the page goes on. If it comes before the
			// print, the tag writes nothing at all.
			CCFLogger.logger.error(ex, ex);
		}

		return BodyTagSupport.EVAL_BODY_BUFFERED;
	}

	
}
