/*
 * Page formatter that passes the rows, renderers and subtotal to JSONUtil for the whole JSON
 * conversion and returns its string, which GTGridQuery4SQL then wraps.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.ui.grid.JSONUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Map;

class GridResultPagerFormater implements IGTGridResultFormater
{

    public String format(ResultSet rs, ResultSetMetaData rsmd, int pageSize,
                         Map<String, Object> renders,
                         Map<String, Object> totalMap)
        throws IllegalFormatException
    {
        return JSONUtil.resultSetToJSON(rs, rsmd, pageSize,
                        renders, totalMap);
    }
}
