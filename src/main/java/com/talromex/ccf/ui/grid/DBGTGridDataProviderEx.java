/*
 * Grid provider that takes its SQL from the SQL request parameter. The SQL is accepted only if
 * SessionSQL.isRegistered approves it for the stored request, and its {name} placeholders are then
 * bound as parameters. The count statement is built from the query by cutting at the first from
 * and dropping order by. before must run first to store the request. buildQuerySql must run before
 * buildCountSql, which reads this.SQL and the bound values.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.ccf.web.service.ServiceInvocationException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 数据来源于db的gridtool表格组件的支持类，并提供动态SQL的处理
 * 使用SQL语句直接查询，根据SQL语句自动生成计数语句
 */
public class DBGTGridDataProviderEx extends DBGTGridDataProvider implements IComponentAdvice{
	
	protected String SQL;
	private String module = "";		// 组件所在模块名
	private boolean isNotExportingRequest = true;
	private HttpServletRequest request;	// 当前请求，SQL须是本会话标签登记过的
	
	public DBGTGridDataProviderEx(){
		super("");
	}
	
	public DBGTGridDataProviderEx(String datasourceName) {
		super(datasourceName);
	}

	/**
	 * 动态SQL生成(1)
	 * 根据传递的参数对SQL语句进行处理
	 */
	@Override
	public String buildQuerySql(Map queryParameters) {
		if(this.isNotExportingRequest){
			// The data source name comes from the DataSourceName parameter; if it is missing, null
			// is set.
			String dsName = (String) queryParameters.get("DataSourceName");
			this.setDsName(dsName);	//设置数据源名称
		}
		this.SQL = (String) queryParameters.get("SQL");	//获取SQL语句
		// A null request, meaning before was never called, is rejected like unregistered SQL.
		if(request == null || !SessionSQL.isRegistered(request, this.SQL)){
			throw new ServiceInvocationException("SQL语句未经标签登记: " + this.SQL);
		}
		this.SQL = processSQLByMapParam(queryParameters); 	//解析SQL语句中的参数	
		CCFLogger.logger.debug("SQL = " + this.SQL);
		
		//排序语句（通过传递的参数进行解析，并进行拼凑）
		FieldSort fieldSort = (FieldSort) queryParameters.get("sort");
		if(fieldSort.isSorted()){
			// An existing order by gets the new sort key added after a comma; otherwise an order
			// by clause is appended.
			if(this.SQL.toLowerCase().indexOf("order by")>0){
				this.SQL += ("," + fieldSort.toSortStatement());
			}else{
				this.SQL += (" order by " + fieldSort.toSortStatement());
			}
		}		
		CCFLogger.logger.debug("SQL(sorted) = " + this.SQL);
		return this.SQL;
	}
	
	/**
	 * 动态SQL的count语句生成(2)
	 */
	@Override
	public String buildCountSql(Map queryParameters) {
		String[] arr = this.SQL.split("from");		
        String rightSql = "";
        String cntSQL = "";
        // Lowercase from is searched first. For example, select a from t where x=? order by a
        // gives select count(1) from  t where x=? order by a before it is trimmed below.
        int pos = this.SQL.indexOf("from");
        if(pos<0) pos = this.SQL.indexOf("FROM");
        if(pos>0){
        	rightSql = this.SQL.substring(pos + 4);
        	cntSQL = "select count(1) from " + rightSql;
        }else{
        	cntSQL = "select count(1) from " + arr[1];
        }
        arr = null;
		// Only the text before the first order by is kept, because a count needs no sorting.
		if(cntSQL.indexOf("order by")>0)
            arr = (cntSQL.split("order by"));
		if(cntSQL.indexOf("ORDER BY")>0)
            arr = (cntSQL.split("ORDER BY"));
		if (arr!=null && arr.length > 0) {
			cntSQL = arr[0];
		}
        CCFLogger.logger.debug("cntSQL="+cntSQL);
		// The select list before from is passed as the skipped part, so its ? marks are not
		// counted. Math.max turns a missing position of -1 into an empty prefix.
		bindCountSQL(this.SQL.substring(0, Math.max(pos, 0)), cntSQL);
		return cntSQL;
	}
	
	/**
	 * 根据参数Map对SQL语句进行处理
	 * 根据传递进来的参数进行替换，替换规则：
	 * SQL中的{param_name}替换成?，param_name对应的参数值作为语句参数绑定
	 */
	protected String processSQLByMapParam(Map queryParameters){
		return bindParameters(this.SQL, queryParameters);
	}
	
	public void setModule(String module) {
		this.module = module;
	}
	
	@Override
	public void after(HttpServletRequest request)
			throws ServiceInvocationException {
		
	}

	@Override
	public void before(HttpServletRequest request)
			throws ServiceInvocationException {
		// A context path of /crm gives the module crm, and the root path gives an empty name.
		module = request.getContextPath().replaceFirst("^/", ""); // 由上下文路径得到模块名
		setModule(module);
		this.request = request;
		this.isNotExportingRequest = true;
	}	
}
