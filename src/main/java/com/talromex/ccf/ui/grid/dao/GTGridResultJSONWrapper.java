/*
 * Wraps the formatted rows in the object literal the grid expects, holding the total row count,
 * page number, data, SQL and data source name.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.cc.ccf.request.context.RequestContext;
import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.ccf.ui.util.SessionSQL;

import org.apache.commons.lang.StringEscapeUtils;

class GTGridResultJSONWrapper
{
    public String format(String result, QueryInfo queryInfo, String SQL)
    {
        String ret = "{ pageInfo:{totalRowNum:" + queryInfo.returnRowSize + ","
            + "pageNum:" + queryInfo.pageNo
            + "}, recordType:'object', data:[";
        result = result.replaceAll("\r|\n", "");
        ret += result;
        // Plus signs, slashes and @ in the SQL are replaced by other characters before JavaScript
        // escaping, so the echoed text differs from the statement.
        ret += "], SQL:\"" + StringEscapeUtils.escapeJavaScript(SQL.replaceAll("\\+", "＋").replaceAll("/", "％").replaceAll("@", "◎")) + "\", datasourceName:\""
                + queryInfo.datasourceName + "\"}";
        // 页面导出时以cookie送回这条SQL（ExportServlet），连同其参数值登记在本会话中
        RequestContext context = RequestContextFactory.TheContextFactory.getCurrentContext();
        // Registration happens only inside an HTTP request.
        if (context != null && context.getHttpRequest() != null)
            SessionSQL.register(context.getHttpRequest().getSession(), SQL, queryInfo.queryValues.toArray());

        return ret;
    }
}
