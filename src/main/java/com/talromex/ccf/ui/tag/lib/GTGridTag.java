/*
 * Renders a grid when its tag closes. Unset attributes get defaults, the current module's data
 * source name is resolved, and any DataSourceName entry in the caller's parameters is replaced by
 * it. The buffered body and all settings go to GTGridBodyBuilder, whose markup is printed.
 * Afterwards the data provider is stored under gridDataProvider. The data provider, the first SQL
 * entry found in parameters, the table name and the unique field are then registered through
 * SessionSQL. Any exception is logged and not rethrown.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.print.GTGridBodyBuilder;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.eap.core.app.AppHandle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class GTGridTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	/**
	 * This id hides the one inherited from the tag support base class, so getId and setId read and
	 * write this private field.
	 */
	private String id;

	private String rowNumPerPage;

	private String css;

	private String dataProvider;

	private String parameters;

	private String onCellClicked;

	private String onCellDblClicked;

	private String serviceId;

	private String dynamicUpdate;

	private String storage;

	private String uniqueField;

	private String tableName;

	private String dataSource;

	private String hasToolbar;

	private String exportSupport;

	private String filterSupport = "true";

	private String importProcessor = "";

	private String exportHandler = "";

	private String templateDownloadUrl = "";

	private String showIndexColumn = "false";

	private String plugin = "";

	private String autoLoad = "true";

	private String rowRender = "";

	/**
	 * paging starts as remote, and doEndTag restores that value if a setter call left it null.
	 */
	private String paging = "remote";

	private String sortable = "false";

	public String getSortable() {
		return sortable;
	}

	public void setSortable(String sortable) {
		this.sortable = sortable;
	}

	public String getTemplateDownloadUrl() {
		return templateDownloadUrl;
	}

	public void setTemplateDownloadUrl(String templateDownloadUrl) {
		this.templateDownloadUrl = templateDownloadUrl;
	}

	public String getImportProcessor() {
		return this.importProcessor;
	}

	public void setImportProcessor(String importProcessor) {
		this.importProcessor = importProcessor;
	}

	public String getExportHandler() {
		return this.exportHandler;
	}

	public void setExportHandler(String exportHandler) {
		this.exportHandler = exportHandler;
	}

	public String getFilterSupport() {
		return this.filterSupport;
	}

	public void setFilterSupport(String filterSupport) {
		this.filterSupport = filterSupport;
	}

	public String getHasToolbar() {
		return this.hasToolbar;
	}

	public void setHasToolbar(String hasToolbar) {
		this.hasToolbar = hasToolbar;
	}

	public String getServiceId() {
		return this.serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getParameters() {
		return this.parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getDataProvider() {
		return this.dataProvider;
	}

	public void setDataProvider(String dataProvider) {
		this.dataProvider = dataProvider;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRowNumPerPage() {
		return this.rowNumPerPage;
	}

	public void setRowNumPerPage(String rowNumPerPage) {
		this.rowNumPerPage = rowNumPerPage;
	}

	public String getCss() {
		return this.css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public int doEndTag() {
		try {
			// Defaults are written into the fields, so later getters return them instead of null.
			if (this.css == null) {
				this.css = "width:100%; height:100%";
			}

			if (this.rowNumPerPage == null) {
				this.rowNumPerPage = "10";
			}

			if (this.onCellClicked == null) {
				this.onCellClicked = "_onRowSelected";
			}

			if (this.onCellDblClicked == null) {
				this.onCellDblClicked = "";
			}

			if (this.hasToolbar == null) {
				this.hasToolbar = "true";
			}

			if (this.paging == null) {
				this.paging = "remote";
			}

			// The leading slash is dropped, e.g. "/app" gives "app". At the root context the path
			// and so the module name are empty.
			String moduleName = ((HttpServletRequest) this.pageContext
					.getRequest()).getContextPath().replaceFirst("^/", "");

			String dsName = "";

			// An empty dataSource counts as unset, and the module's default data source name is
			// used.
			if ((this.dataSource != null) && (!"".equals(this.dataSource)))
				dsName = AppHandle.getHandle(moduleName).getDatasourceName(
						this.dataSource);
			else {
				dsName = AppHandle.getHandle(moduleName).getDatasourceName();
			}

			// The combined string is written back to this.parameters, so a later run on the same
			// handler sees the DataSourceName entry again. The removal below stops that entry from
			// being doubled.
			if ((this.parameters != null) && (!this.parameters.equals(""))) {
				// 去掉已有的DataSourceName项，再以当前数据源重新拼接
				this.parameters = this.parameters.replaceAll(
						"DataSourceName:\"[^\"]*\",*", "");

				// The regex also removes trailing commas. For example, DataSourceName:"old",a:"1"
				// with dsName ds1 becomes a:"1" and then DataSourceName:"ds1",a:"1". If only the
				// removed entry was there, the string is empty and the else branch writes the lone
				// entry.
				if ((this.parameters != null) && (!this.parameters.equals(""))) {
					this.parameters = new StringBuilder("DataSourceName:\"")
							.append(dsName).append("\",")
							.append(this.parameters).toString();
				} else
					this.parameters = new StringBuilder("DataSourceName:\"")
							.append(dsName).append("\"").toString();
			} else {
				this.parameters = new StringBuilder("DataSourceName:\"")
						.append(dsName).append("\"").toString();
			}

			BodyContent bc = getBodyContent();
			String body = bc.getString();

			// The builder gets the prefixed parameters but the raw dataSource attribute, not the
			// resolved name. It returns the full markup, which is printed in place of the raw
			// body.
			body = new GTGridBodyBuilder().build(this.id, this.rowNumPerPage,
					this.css, moduleName, this.dataProvider, this.parameters,
					this.onCellClicked, body, this.serviceId,
					this.dynamicUpdate, this.storage, this.uniqueField,
					this.tableName, this.dataSource, this.hasToolbar,
					this.exportSupport, this.filterSupport,
					this.importProcessor, this.exportHandler,
					this.onCellDblClicked, this.templateDownloadUrl,
					this.autoLoad, this.rowRender, this.showIndexColumn,
					this.paging);

			pageContext.getOut().print(body);
			// Each grid tag overwrites this attribute, so with several grids in one session the
			// last one rendered wins.
			pageContext.getSession().setAttribute("gridDataProvider",
					this.dataProvider);
			// 登记交给页面的SQL语句（含parameters中的SQL项）、表名及主键字段，取数、保存时只接受登记过的
			HttpSession session = pageContext.getSession();
			SessionSQL.register(session, this.dataProvider);
			// Finds the first SQL entry in parameters: SQL, a colon with optional spaces, then
			// text in matching single or double quotes where backslash escapes are skipped over.
			// For example, SQL:'a=\'x\'' gives group 2 a=\'x\', which is unescaped to a='x' before
			// it is registered.
			Matcher sql = Pattern.compile("SQL\\s*:\\s*(['\"])((?:\\\\.|(?!\\1).)*)\\1").matcher(this.parameters);
			if (sql.find())
				SessionSQL.register(session, StringEscapeUtils.unescapeJavaScript(sql.group(2)));
			// Table name and unique field are registered after the SQL, in the same session.
			SessionSQL.register(session, this.tableName);
			SessionSQL.register(session, this.uniqueField);
		} catch (Exception ex) {
			// Failures are only logged and nothing is rethrown, so the registration steps after
			// the failing one are skipped.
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

	public void setAutoLoad(String autoLoad) {
		this.autoLoad = autoLoad;
	}

	public String getAutoLoad() {
		return this.autoLoad;
	}

	public void setRowRender(String rowRender) {
		this.rowRender = rowRender;
	}

	public String getRowRender() {
		return this.rowRender;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public String getPlugin() {
		return this.plugin;
	}

	public void setShowIndexColumn(String showIndexColumn) {
		this.showIndexColumn = showIndexColumn;
	}

	public String getShowIndexColumn() {
		return this.showIndexColumn;
	}

	public String getPaging() {
		return this.paging;
	}

	public void setPaging(String paging) {
		this.paging = paging;
	}
}
