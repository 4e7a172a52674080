/*
 * Renders a grid when its JSP tag closes. Unset attributes get defaults, and the data source name
 * of the current web module is resolved and placed ahead of the caller's parameters. The buffered
 * tag body and these values go to FlexiGridBodyBuilder, whose result is printed to the page. The
 * data provider is then registered in the session through SessionSQL. Attributes arrive through
 * the setters before doEndTag runs, and any exception inside doEndTag is logged and not rethrown.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.print.FlexiGridBodyBuilder;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.eap.core.app.AppHandle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

// FlexiGrid标签的处理类
public class FlexiGridTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	// 引用每页行数
	String rowNumPerPage;

	// css参数
	String css;

	// 数据提供者
	String dataProvider;

	String parameters;

	// 单击事件
	String onCellClicked;

	// 双击事件
	String onCellDblClicked;

	// 服务ID
	String serviceId;

	// 动态更新
	String dynamicUpdate;

	// 存储
	String storage;

	// 唯一字段
	String uniqueField;

	// 表名
	String tableName;

	// 数据源
	String dataSource;

	// 是否显示工具条
	String hasToolbar;

	String exportSupport;

	String filterSupport = "true";

	String importProcessor = "";

	String showCheckbox = "false";

	public String getShowCheckbox() {
		return showCheckbox;
	}

	public void setShowCheckbox(String showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

	public String getRowHandler() {
		return rowHandler;
	}

	public void setRowHandler(String rowHandler) {
		this.rowHandler = rowHandler;
	}

	String rowHandler = "";

	public String getImportProcessor() {
		return importProcessor;
	}

	public void setImportProcessor(String importProcessor) {
		this.importProcessor = importProcessor;
	}

	public String getFilterSupport() {
		return filterSupport;
	}

	public void setFilterSupport(String filterSupport) {
		this.filterSupport = filterSupport;
	}

	public String getHasToolbar() {
		return hasToolbar;
	}

	public void setHasToolbar(String hasToolbar) {
		this.hasToolbar = hasToolbar;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(String dataProvider) {
		this.dataProvider = dataProvider;

	}

	/**
	 * id is the field inherited from the tag support base class, and doEndTag passes it to the
	 * builder as the grid's id.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRowNumPerPage() {
		return rowNumPerPage;
	}

	public void setRowNumPerPage(String rowNumPerPage) {
		this.rowNumPerPage = rowNumPerPage;
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	/** 标签结束处理函数 */
	public int doEndTag() {
		try {

			// Defaults are written into the fields themselves, so after doEndTag the getters
			// return them instead of null.
			if (this.css == null) {
				this.css = "width:100%; height:100%";
			}

			if (this.rowNumPerPage == null) {
				this.rowNumPerPage = "10";
			}

			if (this.onCellClicked == null) {
				this.onCellClicked = "_onRowSelected";
			}

			// An unset double-click handler becomes an empty string, so the builder always
			// receives a non-null value for it.
			if (this.onCellDblClicked == null) {
				this.onCellDblClicked = "";
			}

			if (this.hasToolbar == null) {
				this.hasToolbar = "true";
			}

			// The leading slash of the context path is dropped to get the module name, e.g. "/app"
			// gives "app". At the root context the path and so the module name are empty.
			String moduleName = ((HttpServletRequest) pageContext.getRequest())
					.getContextPath().replaceFirst("^/", "");
			String dsName = "";
			// An empty dataSource counts as unset, as null does, and the module's default data
			// source name is used instead.
			if (this.dataSource != null && !"".equals(this.dataSource))
				dsName = AppHandle.getHandle(moduleName).getDatasourceName(
						this.dataSource);
			else {
				dsName = AppHandle.getHandle(moduleName).getDatasourceName();
			}
			// The resolved data source name always comes first and caller parameters follow after
			// a comma, e.g. dsName ds1 with parameters a:"1" gives DataSourceName:"ds1",a:"1".
			// With no parameters only the DataSourceName entry is sent. The field keeps the
			// attribute as given, for the next use of a pooled handler.
			String parameters;
			if (this.parameters != null && !this.parameters.equals(""))
				parameters = new StringBuilder("DataSourceName:\"")
						.append(dsName).append("\",").append(this.parameters)
						.toString();
			else {
				parameters = new StringBuilder("DataSourceName:\"")
						.append(dsName).append("\"").toString();
			}
			BodyContent bc = getBodyContent();
			String body = bc.getString();
			// The builder gets the local prefixed parameters but the raw dataSource attribute, not
			// the resolved name. Its return value is the full markup, and the raw body text is not
			// printed on its own.
			body = new FlexiGridBodyBuilder()
					.build(this.id, this.rowNumPerPage, this.css, moduleName,
							this.dataProvider, parameters,
							this.onCellClicked, body, this.dataSource,
							this.hasToolbar, this.onCellDblClicked);

			// Printing comes before registration, so if building or printing throws, the data
			// provider is not registered for this session.
			pageContext.getOut().print(body);
			// 登记交给页面的SQL语句，取数时只接受登记过的
			SessionSQL.register(pageContext.getSession(), this.dataProvider);

		} catch (Exception ex) {
			// Failures are only logged: doEndTag still returns normally and the rest of the page
			// is rendered.
			CCFLogger.logger.error(ex, ex);
		}
		return EVAL_BODY_BUFFERED;
	}

	public String getOnCellClicked() {
		return this.onCellClicked;
	}

	public void setOnCellClicked(String onCellClicked) {
		this.onCellClicked = onCellClicked;
	}

	public String getDynamicUpdate() {
		return this.dynamicUpdate;
	}

	public void setDynamicUpdate(String dynamicUpdate) {
		this.dynamicUpdate = dynamicUpdate;
	}

	public String getStorage() {
		return this.storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getUniqueField() {
		return this.uniqueField;
	}

	public void setUniqueField(String uniqueField) {
		this.uniqueField = uniqueField;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getDataSource() {
		return this.dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getExportSupport() {
		return this.exportSupport;
	}

	public void setExportSupport(String exportSupport) {
		this.exportSupport = exportSupport;
	}

	public String getOnCellDblClicked() {
		return this.onCellDblClicked;
	}

	public void setOnCellDblClicked(String onCellDblClicked) {
		this.onCellDblClicked = onCellDblClicked;
	}
}
