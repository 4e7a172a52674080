package com.talromex.ccf.ui.grid;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.web.service.ServiceInvocationException;
import com.talromex.eap.core.app.AppHandle;
import com.talromex.util.string.StringHelper;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DBGridDataProviderEx extends DBGTGridDataProvider implements IComponentAdvice {
	private String SQL;
	private String module="";
	public DBGridDataProviderEx() {
		super("");
	}

	public String buildQuerySql(Map params) {
		String dsName=(String) params.get("DataSourceName");	
		this.setDsName(AppHandle.getHandle(module).getDatasourceName(dsName));
		this.SQL=(String) params.get("SQL");
		this.SQL=processSQLByMapParam(params);
		CCFLogger.logger.debug(SQL);
		return this.SQL;
	}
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
		if(cntSQL.indexOf("order")>0){
			arr = cntSQL.split("order");
		}
		if(cntSQL.indexOf("ORDER")>0){
			arr = cntSQL.split("ORDER");
		}
		if(arr!=null && arr.length>0){
			cntSQL=arr[0];
		}
		CCFLogger.logger.debug(cntSQL);
		return cntSQL;
	}

	/**
	 * 根据参数替换SQL里的变量名，如:{UserRole}替换成实际GRID请求的参数设置的值
	 * @return String
	 */
	private String processSQLByMapParam(Map params) {
		String sql=this.SQL;
		String v="",p="";
		Iterator it=params.keySet().iterator();
		while(it.hasNext()) {
			p=(String)it.next();
			v=String.valueOf(params.get(p));
			if(v==null || v.equals("null")){
				v = "";
			}
			sql=StringHelper.replace(sql, "{" + p + "}", v);
		}
		return sql;
	}
	public void setModule(String module) {
		this.module = module;
	}

	@Override
	public void after(HttpServletRequest request) throws ServiceInvocationException {
	}

	@Override
	public void before(HttpServletRequest request) throws ServiceInvocationException {
		this.module =request.getContextPath().substring(1);
	}
	
	
}
