/*
 * Serves grid data. getData reads the request parameters, which come either as an export map or as
 * a _gt_json string. It then asks the subclass for query and count SQL and records everything in
 * one QueryInfo that the executor classes receive. The executor depends on the case: a concrete
 * class declaring directFetch goes through the Overrided classes; otherwise an export uses the SQL
 * export class, SQL starting with exec runs as a stored procedure, and anything else runs a count
 * and then a page query. bindParameters and bindCountSQL turn {name} placeholders into ? marks,
 * with ordered values stored in QueryInfo. Fields are overwritten on each call, so they hold the
 * latest call's state.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.IComponent;
import com.talromex.ccf.ui.grid.dao.GTGridExport4Overrided;
import com.talromex.ccf.ui.grid.dao.GTGridExport4SQL;
import com.talromex.ccf.ui.grid.dao.GTGridQuery4Overrided;
import com.talromex.ccf.ui.grid.dao.GTGridQuery4SQL;
import com.talromex.ccf.ui.grid.dao.GTGridQuery4StoredProc;
import com.talromex.ccf.ui.grid.dao.IGTGridDataProviderTotal;
import com.talromex.ccf.ui.grid.dao.IGTGridQuery;
import com.talromex.ccf.ui.grid.dao.QueryInfo;
import com.talromex.opencc.log.CommonLogger;
import com.talromex.util.string.StringHelper;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;

public abstract class DBGTGridDataProvider implements GridDataProvider,IComponent {
	
	public static int RETURN_MAX_ROWS = 1000;	//返回的最大行数,默认1000行
	
	protected String datasourceName;
	protected String querySQL = "";						//查询语句
	protected String countSQL = "";						//计算记录数句柄查询语句
	
	private Map<String, Object> renders;				//显示样式
	private Map<String, Object> queryParameters;		//查询条件
	/**
	 * One QueryInfo is made per provider and reused. A value set in one call, such as totalMap,
	 * remains for later calls unless it is overwritten.
	 */
	private QueryInfo queryInfo = new QueryInfo();
	
	//--抽象的方法，由开发者实现---
	/**
	 * 生成查询语句
	 * @param queryParameters
	 * @return
	 */
	abstract public String buildQuerySql(Map queryParameters);
	/**
	 * 生成计算记录数的语句
	 * @param queryParameters
	 * @return
	 */
	abstract public String buildCountSql(Map queryParameters);
	//-----------------------------------------------

	/**
	 * @param datasourceName 数据源名称
	 */
	public DBGTGridDataProvider(String datasourceName){
		// Only queryInfo gets the name here; the datasourceName field stays unset until setDsName.
		this.queryInfo.datasourceName = datasourceName;
	}
	
	/**
	 * 获取结果集
	 */
	public Object getData(Map parameters) throws SQLException {
		try{
			//解析gtjson串(pageNo,pageSize,whereParamaters,sortField)
			parsePageInfoAndQueryParameter(parameters);

			//根据查询条件生成查询语句(querySQL,countSQL)
			buildSQL();
			
			queryInfo.queryParameters = this.queryParameters;
			// The check ignores case but not leading spaces, so " exec p" is not treated as a
			// procedure.
			queryInfo.isStoredProcedure = (querySQL.toLowerCase().startsWith("exec"));
			
			// getDeclaredMethods looks only at the runtime class, so directFetch must be declared
			// in the concrete class itself. An override inherited from a middle class is not
			// found.
			if(overridedMethodExisted("directFetch")){
				if(isExportingRequest(parameters)){
					//将需要输出Excel的GT数据查询出来
					GTGridExport4Overrided export = new GTGridExport4Overrided(this);
					return export.getData("");
				}else{
					//分页取指定行数据
					GTGridQuery4Overrided driectly = new GTGridQuery4Overrided(this);
					return driectly.getData("");
				}
			}else{						
				//查询，并解析成"rows"Json串
				if(isExportingRequest(parameters)){
					//使用额外查询方式获得合计值
					if(IGTGridDataProviderTotal.class.isAssignableFrom(this.getClass())){
						queryInfo.totalMap = ((IGTGridDataProviderTotal) this).total(queryParameters);
					}				
					//将需要输出Excel的GT数据查询出来
					GTGridExport4SQL export = new GTGridExport4SQL(queryInfo);
					return export.getData(querySQL);
				}else if(queryInfo.isStoredProcedure){
					//--存储过程
					GTGridQuery4StoredProc sp = new GTGridQuery4StoredProc(queryInfo);
					return sp.getData(querySQL);
				}else{
					//--SQL
					//使用额外查询方式获得合计值
					if(IGTGridDataProviderTotal.class.isAssignableFrom(this.getClass())){
						queryInfo.totalMap = ((IGTGridDataProviderTotal) this).total(queryParameters);
					}
					IGTGridQuery sqlQuery = new GTGridQuery4SQL(queryInfo);
					// countSQL runs first, then querySQL is fetched from the same executor.
					sqlQuery.count(countSQL);	//获得结果集记录数
					return sqlQuery.getData(querySQL);
				}
			}
		}catch (SQLException se) {
			CCFLogger.logger.error(se, se);
			throw se;
		}catch (Exception pe) {
			CCFLogger.logger.error(pe, pe);
		}			
		return null;
	}
	
	public void setDsName(String datasourceName) {
		this.datasourceName = datasourceName;
		this.queryInfo.datasourceName = datasourceName;
	}
	
	/**
	 * 设置字段显示类
	 * @param fieldName
	 * @param render
	 */
	public void addFieldRender(String fieldName,IFieldRender render){
		if (this.renders == null) {
			this.renders = new HashMap<String, Object>();
		}
		this.renders.put(fieldName, render);
		// Both kinds of render share one map keyed by field name, so adding another render for the
		// same field replaces the first.
		this.queryInfo.renders = this.renders;
	}
	/**
	 * 添加行显示类，通过回调方法处理某列数据的显示问题
	 * @param fieldName
	 * @param render
	 */
	public void addFieldRenderInRow(String fieldName,IFieldRenderInRow render){
		if (this.renders == null) {
			this.renders = new HashMap<String, Object>();
		}
		this.renders.put(fieldName, render);
		this.queryInfo.renders = this.renders;
	}
	
	/**
	 * 设定查询的超时时间
	 * @param seconds
	 */
	public void setQueryTimeOut(int seconds){
		queryInfo.queryTimeout = seconds;
	}
	
	/**
	 * 设置返回最大行数
	 * @param maxRows
	 */
	public void setMaxRows(int maxRows){
		queryInfo.returnMaxRow = maxRows;
	}
	
	/**
	 * 获取记录数
	 */
	public int getDataSize() throws SQLException{
		return queryInfo.returnRowSize;
	}
	
	/**
	 * 获取每页大小
	 */
	public int getSizePerPage(){
		return queryInfo.pageSize;
	}
	
	/**
	 *  将结果集按页数、页大小进行分页
	 * @param resultset
	 * @return one page data 
	 */
	protected List<Map> scroll(List<Map> resultset, int pageNo, int pageSize){
		return new GridResultPager().scroll(resultset, pageNo, pageSize);
	}
	
	/**
	 * 扩展性方法【开发人员自开发】
	 * @param query
	 */
	public int directCount(Map query) {
		//ignore
		return 0;
	}

	/**
	 * 扩展性方法【开发人员自开发】
	 * @param query
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List<Map> directFetch(Map query, int pageNo, int pageSize) {
		// Returns an empty list by default. Declaring this method in a concrete class sends
		// getData down the Overrided path.
		return Collections.emptyList();
	}
	
	/**
	 * 获取查询信息
	 * @return
	 */
	public QueryInfo getQueryInfo(){
		return queryInfo;
	}
	
	/**
	 * 将SQL中的{参数名}换成?，参数值依次放入queryInfo.queryValues，由执行器作为语句参数绑定；
	 * 写在引号中的参数（如'{name}'、'%{name}%'）连同所在的字符串常量整个换成一个?
	 * @param sql 带{参数名}的SQL语句
	 * @param parameters 查询参数
	 * @return 带?的SQL语句
	 */
	protected String bindParameters(String sql, Map parameters) {
		List<Object> values = new ArrayList<Object>();
		StringBuffer ret = new StringBuffer();
		// The first alternative matches a whole quoted literal, where '' stands for one quote. The
		// second matches a {name} with no braces or quotes inside. Literals are matched first, so
		// a placeholder inside a literal is handled together with that literal.
		Matcher m = Pattern.compile("'([^']|'')*'|\\{[^{}']*\\}").matcher(sql);
		while (m.find()) {
			// For a literal, the outer quotes are removed and '' becomes ', giving the raw string
			// value.
			String text = m.group().startsWith("'") ? m.group().substring(1, m.group().length() - 1).replace("''", "'") : m.group();
			String value = text;
			Iterator it = parameters.keySet().iterator();
			while (it.hasNext()) {
				Object param = it.next();
				String v = String.valueOf(parameters.get(param));
				// Every parameter key is tried. A null value, or the string null, is replaced with
				// an empty string.
				value = StringHelper.replace(value, "{" + param + "}", v.equals("null") ? "" : v);	//参数为null的进行处理
			}
			// A match is replaced with ? only if a substitution changed it. Literals without
			// placeholders, and {x} with no matching key, stay in the SQL. For example, like
			// '%{n}%' and id={id} with n=ab and id=7 gives like ? and id=?, with values [%ab%, 7],
			// all as strings.
			if (!value.equals(text)) {
				values.add(value);
				m.appendReplacement(ret, "?");
			}
		}
		m.appendTail(ret);
		// Replaced on every call, so it holds only the values for the SQL just bound.
		queryInfo.queryValues = values;
		return ret.toString();
	}

	/**
	 * 计数语句的参数值：查询语句略去前一段（select ...）后，计数语句中的?依次对应的值
	 * @param skippedSQL 查询语句中未进入计数语句的前一段
	 * @param countSQL 计数语句
	 */
	protected void bindCountSQL(String skippedSQL, String countSQL) {
		// Counts the ? marks outside literals in the skipped prefix; the count SQL's ? marks then
		// take the next values. For example, with values [x, y] and prefix select ?, a, skip is 1
		// and countValues is [y]. bindParameters must run first, and the result is a subList view
		// of queryValues.
		int skip = StringUtils.countMatches(skippedSQL.replaceAll("'([^']|'')*'", ""), "?");
		queryInfo.countValues = queryInfo.queryValues.subList(skip,
				skip + StringUtils.countMatches(countSQL.replaceAll("'([^']|'')*'", ""), "?"));
	}

	/**
	 * 生成SQL语句,包括：
	 * 1:querySQL;
	 * 2:countSQL
	 */
	private void buildSQL(){
		this.querySQL = this.buildQuerySql(this.queryParameters);
		this.countSQL = this.buildCountSql(this.queryParameters);
		// A null from the subclass becomes an empty string, so later calls such as toLowerCase do
		// not fail.
		this.querySQL = (this.querySQL == null ? "" : this.querySQL);
		this.countSQL = (this.countSQL == null ? "" : this.countSQL);
	}
	
	/**
	 * 从json约定格式里取出:
	 * 1:pageNo
	 * 2:pageSize
	 * 3:sortField
	 * 4:whereParamaters
	 * assign to the above varaibles
	 * @param parameters
	 * @throws SQLException
	 */
	private void parsePageInfoAndQueryParameter(Map parameters) throws SQLException{
		try {
			if(this.isExportingRequest(parameters)){
				// For an export, the parameters sub-map is used directly and changed in place: it
				// gets an unsorted FieldSort and forExport=true.
				this.queryInfo.isExporting = true;
				this.queryParameters = (Map) parameters.get("parameters");
				this.queryParameters.put("sort", new FieldSort());
				this.queryParameters.put("forExport", "true");
			}else{
				String json = (String)parameters.get("_gt_json");
				CCFLogger.logger.debug("Json(utf8): " + json);
				parameters = JSONUtil.toMap(json);

				// pageInfo.pageNum must parse as a Long. A top-level pageNum string, when present,
				// overrides it.
				this.queryInfo.pageNo = ((Long)((Map)parameters.get("pageInfo")).get("pageNum")).intValue();
				String pageNum = (String)parameters.get("pageNum");
				if(pageNum!=null){
					this.queryInfo.pageNo = Integer.parseInt(pageNum);
				}
				this.queryInfo.pageSize = ((Long)((Map)parameters.get("pageInfo")).get("pageSize")).intValue();
				this.queryParameters = (Map) parameters.get("parameters");
				// When there is no parameters object, the whole parsed top-level map becomes the
				// query parameters.
				if(this.queryParameters == null) this.queryParameters = parameters;
				
				String paging = (String) this.queryParameters.get("paging");
				// A missing paging value means remote paging. Any value other than remote means
				// local paging.
				if(paging==null){
					this.queryInfo.isRemotePaging = true;
				}else{
					this.queryInfo.isRemotePaging = paging.equals("remote");
				}				
				
				JSONArray sortInfo =  (JSONArray) parameters.get("sortInfo");
				FieldSort sortField  = new FieldSort();
				// Only the first sort column is used. An empty FieldSort is stored otherwise, so
				// sort is always present for buildQuerySql.
				if ((sortInfo != null) && (sortInfo.size() > 0)){
					sortField.setName((String) ((Map)sortInfo.get(0)).get("columnId"));
					sortField.setSort((String) ((Map)sortInfo.get(0)).get("sortOrder"));
					this.queryParameters.put("sort", sortField);
				}else{
					this.queryParameters.put("sort", sortField);
				}			
			}
			
		} catch (Exception ex) {
			CommonLogger.logger.error(ex, ex);
			// Any parsing failure, such as a missing pageInfo or a wrong type, is turned into a
			// SQLException.
			throw new SQLException("解析GTGrid查询参数异常："+ex.getMessage());
		}
	}
	
	/**
	 * 扩展性方法【开发人员自开发】
	 * 判断覆盖方法是否可供使用
	 * @param methodName 
	 * @return true=exist, otherwise not.
	 */
	private boolean overridedMethodExisted(String methodName){
		Method[] ms = this.getClass().getDeclaredMethods();
		for(int i=0;i<ms.length;i++){
			if(ms[i].getName().equals(methodName))return true;
		}
		return false;
	}
	/**
	 * 解析是否是输出Excel请求
	 * @param map
	 * @return
	 */
	private boolean isExportingRequest(Map map){
		// Any non-null forExport value, even false, counts as an export.
		return (map.get("forExport")!=null)?true:false;
	}
}
