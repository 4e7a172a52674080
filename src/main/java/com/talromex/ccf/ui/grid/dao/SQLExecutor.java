/*
 * Base for the query and count executors. It holds the shared QueryInfo and provides resource
 * cleanup, plus a generic conversion of result rows into maps keyed by upper-cased column label.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.grid.IFieldRender;
import com.talromex.ccf.ui.grid.IFieldRenderInRow;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行器基类
 *
 */
class SQLExecutor
{
    protected QueryInfo queryInfo;

    public SQLExecutor(QueryInfo queryInfo)
    {
        this.queryInfo = queryInfo;
    }

    @SuppressWarnings("unchecked")
    protected List<Map> resultSetToListMap(ResultSet rs, int sizePerPage)
        throws Exception
    {
        List<Map> list = new ArrayList<Map>();

        ResultSetMetaData rsMeta = rs.getMetaData();

        int k = 0;
        // Rows are read from the cursor's current position, up to sizePerPage maps; e.g.
        // sizePerPage 15 over 40 rows returns 15.
        while (rs.next() && k < sizePerPage)
        {
            Map<String, String> m = new HashMap<String, String>();

            for (int i = 0; i < rsMeta.getColumnCount(); i++)
            {
                String key = rsMeta.getColumnLabel(i + 1);
                String value = rs.getString(i + 1);
                // Null values become empty strings and bypass the renderers; a renderer
                // implementing both interfaces is applied twice, with the row-aware render last.
                if (value == null)
                {
                    value = "";
                } else if (queryInfo.renders != null
                           && queryInfo.renders.containsKey(key))
                {
                    Object render = queryInfo.renders.get(key);
                    if (render instanceof IFieldRender)
                    {
                        value = ((IFieldRender) render).render(value);
                    }
                    if (render instanceof IFieldRenderInRow)
                    {
                        value = ((IFieldRenderInRow) render).render(value, rs);
                    }
                }
                m.put(key.toUpperCase(), value);
            }
            list.add(m);
            k++;
        }
        return list;
    }

    /**
     * Closes the result set, then the statement, then the connection. Failures are logged and not
     * thrown, so a caller's finally block never replaces an earlier exception with a close error.
     */
    public static void closeDbConnection(Connection conn, Statement st,
                                  ResultSet rs)
    {
        try
        {
            if (rs != null)
                rs.close();
            if (st != null)
                st.close();
            if (conn != null)
                conn.close();
        }
        catch (Exception e) 
        {
            CCFLogger.logger.error(e,e);
        }
    }
}
