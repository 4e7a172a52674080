/*
 * Answers Flexigrid page requests. before() records the request and its context path without the
 * leading slash, and getData(Map) uses both to pick the JdbcTemplate and to check the SQL is
 * registered for the session, so before must run first. getData then rewrites the sort, derives a
 * count query, runs both, and lets GridResultPager cut the full result down to the requested page.
 * The result is returned as a JSON-like string with page, total and rows. Query, count and page
 * size are kept in fields, so an instance holds the values of its last call.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.ccf.web.service.ServiceInvocationException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.simple.JSONValue;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Flexigrid数据获取类（显示数据）
 */
public class FlexiGridDataProvider implements GridDataProvider , IComponentAdvice {
	private String querySQL;
	private String countSQL;
	private int totalSize;
	private int pageSize;
	private String context;
	private JdbcTemplate jdbc;
	private HttpServletRequest request;	// 当前请求，SQL须是本会话标签登记过的

	/**
	 * 获取需要展现的数据
	 */
	public Object getData(Map map) throws SQLException {
		try {
			jdbc = DaoFactory.getJdbc(context);
			//获取当前页
			int pageNum = Integer.parseInt((String)map.get("page"));
			//获取每页数据条数
			pageSize = Integer.parseInt((String)map.get("rp"));
			//目标查询SQL
			querySQL = (String)map.get("SQL");
			// If before has not run, request is null and every query is refused.
			if(request == null || !SessionSQL.isRegistered(request, querySQL)) {
				throw new ServiceInvocationException("SQL语句未经标签登记: " + querySQL);
			}
			String sortName = (String)map.get("sortname");
			String sortOrder = (String)map.get("sortorder");
			// 排序处理（去掉原有的ORDER BY子句，不区分大小写；排序字段须是单纯的字段名，排序方式asc/desc）
			if(sortName != null && sortName.trim().matches("[A-Za-z_][A-Za-z0-9_.]*") && sortOrder != null && sortOrder.trim().matches("(?i)asc|desc")) {
				querySQL = querySQL.split("(?i)ORDER BY")[0] + " ORDER BY " + sortName + " " + sortOrder;
			}
			//查询数据条数统计SQL
			countSQL = buildCountSql(map);
			//获取数据条数
			totalSize = getDataSize();
			// 返回JSON格式数据
			String ret = JSONValue.toJSONString(getData(pageNum, pageSize));
			// Keys are unquoted and page and total are sent as strings; only rows is real JSON.
			ret = "{" +
                "page:\"" + pageNum +
                "\",total:\"" + totalSize +
                "\",rows:" + ret + "}";
			CCFLogger.logger.debug(ret);
			return ret;
		} catch (Exception pe) {
			CCFLogger.logger.error(pe, pe);
			// Any failure is logged and the caller gets null rather than an exception.
			return null;
		}
	}

	/**
	 * 统计符合检索条件数据条数
	 * @param map
	 * @return
	 */
    private String buildCountSql(Map map) {
        String[] arr = querySQL.split("from");
        String rightSql = "";
        String cntSQL = "";
        // Worked example: for "SELECT a FROM t ORDER BY a" pos is 9, giving "select count(1) from
        // t ORDER BY a", which the ORDER BY split below cuts to "select count(1) from  t "; the
        // match runs on an uppercased copy, so FROM is found in any case.
        int pos = querySQL.toUpperCase().indexOf("FROM");
        if (pos > 0) {
            rightSql = querySQL.substring(pos + 4);
            cntSQL = "select count(1) from " + rightSql;
        } else {
            cntSQL = "select count(1) from " + arr[1];
        }
        arr = null;
		if (cntSQL.toUpperCase().indexOf("ORDER BY") > 0) {
			arr = cntSQL.split("(?i)ORDER BY");
		}
		if (arr != null && arr.length > 0) {
			cntSQL = arr[0];
		}
        CCFLogger.logger.debug("countSQL = " + cntSQL);
        return cntSQL;
    }

	/**
	 * 分析数据并输出固定条数
	 */
	private List getData(int pageNo, int pageSize) {
		// The whole result is loaded into memory and only then cut to one page.
		List resultset = jdbc.queryForList(querySQL);
		// 分页处理
		return new GridResultPager().scroll(resultset, pageNo, pageSize);
	}
	/**
	 * 获取数据条数
	 */
	public int getDataSize() throws SQLException {
		// Relies on getData(Map) having set countSQL first.
		return jdbc.queryForInt(countSQL);
	}

	/**
	 * 获取每页条数
	 */
	public int getSizePerPage() {
		return pageSize;
	}

	/**
	 * 页面交互结束事件监听
	 */
	public void after(HttpServletRequest request)
			throws ServiceInvocationException {

	}

	/**
     * 页面交互开始事件监听 获取contextPath
     */
	public void before(HttpServletRequest request)
			throws ServiceInvocationException {
		// A context path such as "/app" becomes "app", the name passed to DaoFactory.getJdbc.
		context = request.getContextPath().replaceFirst("^/", "");
		this.request = request;

	}
}
