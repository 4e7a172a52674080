/*
 * Query provider that runs SQL sent by the grid. before() records the request and derives the
 * module from the context path. buildQuerySql resolves the data source for that module, rejects
 * SQL not registered for the session, then rewrites its placeholders through bindParameters.
 * buildCountSql reads the SQL that buildQuerySql stored, so it must be called after it.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.ccf.web.service.ServiceInvocationException;
import com.talromex.eap.core.app.AppHandle;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DBGridDataProviderEx extends DBGTGridDataProvider implements IComponentAdvice {
	private String SQL;
	private String module="";
	private HttpServletRequest request;	// 当前请求，SQL须是本会话标签登记过的
	public DBGridDataProviderEx() {
		super("");
	}

	/**
	 * The raw SQL text is checked before placeholder replacement. Without a prior before() call,
	 * request is null and every query is rejected.
	 */
	public String buildQuerySql(Map params) {
		String dsName=(String) params.get("DataSourceName");	
		this.setDsName(AppHandle.getHandle(module).getDatasourceName(dsName));
		this.SQL=(String) params.get("SQL");
		if(request==null || !SessionSQL.isRegistered(request, this.SQL)){
			throw new ServiceInvocationException("SQL语句未经标签登记: " + this.SQL);
		}
		this.SQL=processSQLByMapParam(params);
		CCFLogger.logger.debug(SQL);
		return this.SQL;
	}
	/**
	 * Trace: "select a from t order by a" has pos 9, so the text after "from" is " t order by a",
	 * giving "select count(1) from  t order by a". Splitting on "order by" keeps "select count(1)
	 * from  t ". Lowercase "from" is searched first and uppercase only when it is absent.
	 */
	public String buildCountSql(Map params) {
		String[] arr = this.SQL.split("from");
		String rightSql="",cntSQL="";
		int pos=this.SQL.indexOf("from");
		if(pos<0){
			pos=this.SQL.indexOf("FROM");
		}
		if(pos>0){
			rightSql = this.SQL.substring(pos+4);
			cntSQL = "select count(1) from " + rightSql;
		}else{
			cntSQL = "select count(1) from " + arr[1];
		}
		arr=null;
		if(cntSQL.indexOf("order by")>0){
			arr = cntSQL.split("order by");
		}
		if(cntSQL.indexOf("ORDER BY")>0){
			arr = cntSQL.split("ORDER BY");
		}
		if(arr!=null && arr.length>0){
			cntSQL=arr[0];
		}
		CCFLogger.logger.debug(cntSQL);
		bindCountSQL(this.SQL.substring(0, Math.max(pos, 0)), cntSQL);
		return cntSQL;
	}

	/**
	 * 根据参数替换SQL里的变量名，如:{UserRole}替换成?，实际GRID请求的参数设置的值作为语句参数绑定
	 * @return String
	 */
	private String processSQLByMapParam(Map params) {
		return bindParameters(this.SQL, params);
	}
	public void setModule(String module) {
		this.module = module;
	}

	@Override
	public void after(HttpServletRequest request) throws ServiceInvocationException {
	}

	@Override
	public void before(HttpServletRequest request) throws ServiceInvocationException {
		// The leading slash is removed, so a context path of "/app" gives module "app".
		this.module =request.getContextPath().replaceFirst("^/", "");
		this.request=request;
	}
	
	
}
