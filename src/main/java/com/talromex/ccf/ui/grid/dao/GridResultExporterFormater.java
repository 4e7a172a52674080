/*
 * Turns result-set rows into export data. The result is a list of maps keyed by upper-cased column
 * label, unless the renders map holds an "ExcelWriterRender"; in that case cells are written
 * straight through that renderer and null is returned. Per-column renderers transform non-null
 * values, and a trailing subtotal row is built from totalMap.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.grid.GridExcelWriterRenderer;
import com.talromex.ccf.ui.grid.IFieldRender;
import com.talromex.ccf.ui.grid.IFieldRenderInRow;
import com.talromex.eap.tag.log.LogFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GridResultExporterFormater implements IGTGridResultFormater
{

    @SuppressWarnings("unchecked")
    public Object format(ResultSet rs, ResultSetMetaData rsmd, int pageSize,
                         Map<String, Object> renders,
                         Map<String, Object> totalMap)
        throws IllegalFormatException
    {
        try
        {
            List< Map> list = new ArrayList< Map>();
            int k;
            ResultSetMetaData rsMeta = rs.getMetaData();
            GridExcelWriterRenderer excelRender = null;
            if (renders != null)
            {
                excelRender = ((GridExcelWriterRenderer) renders.get("ExcelWriterRender"));
            }
            // k ends as the number of data rows handled, e.g. 3 rows give k = 3, and that value
            // becomes the subtotal's row index.
            for (k = 0; rs.next() && k < pageSize; k++)
            {
                Map<String, String> m = new HashMap<String, String>();
                if (excelRender != null)
                {
                    // Row heights go one sheet row below the data index, so data row 0 gets its
                    // height on sheet row 1.
                    excelRender.getWriter().setRowView(k + 1,
                                    excelRender.getRowHeight());
                }
                for (int i = 0; i < rsMeta.getColumnCount(); i++)
                {
                    String key = rsMeta.getColumnLabel(i + 1);
                    String value = rs.getString(i + 1);
                    // Nulls become empty strings and skip the renderers entirely.
                    if (value == null)
                    {
                        value = "";
                    }
                    else if (renders != null && renders.containsKey(key))
                    {
                        Object render = renders.get(key);
                        // A renderer implementing both interfaces is applied twice in sequence:
                        // the value-only render first, then the row-aware one on its output.
                        if (render instanceof IFieldRender)
                        {
                            value = ((IFieldRender) render).render(value);
                        }
                        if (render instanceof IFieldRenderInRow)
                        {
                            value = ((IFieldRenderInRow) render).render(value,
                                rs);
                        }
                    }

                    if (excelRender == null)
                    {
                        m.put(key.toUpperCase(), value);
                    }
                    else
                    {
                        excelRender.setFieldName(key);
                        excelRender.setRowIndex(k);
                        excelRender.render(value);
                    }
                }
                if (excelRender == null)
                {
                    list.add(m);
                }
            }
            // 添加小汇总的统计结果
            if (rsmd != null && totalMap.size() > 0)
            {
                // The subtotal needs metadata, which the executor provides only when the query
                // returned a row. Each column takes its value from totalMap by trimmed label, or
                // an empty string.
                Map<String, String> m = new HashMap<String, String>();
                for (int i = 0; i < rsmd.getColumnCount(); i++)
                {
                    String key = rsmd.getColumnLabel(i + 1);
                    String value;
                    if (totalMap.get(key.trim()) != null)
                        value = totalMap.get(key.trim()).toString();
                    else
                        value = "";
                    if (excelRender == null)
                    {
                        m.put(key.toUpperCase(), value);
                    }
                    else
                    {
                        excelRender.setFieldName(key);
                        excelRender.setRowIndex(k);
                        excelRender.render(value);
                    }
                }
                list.add(m);
            }
            if (excelRender == null)
            {
                return list;
            }
            else
            {
                // 数据已直接写入Excel，不返回列表
                LogFactory.getLogger().info("实际导出数据行数: "+k);
                return null;
            }
        }
        catch (Exception ex)
        {
            CCFLogger.logger.error(ex, ex);
            // Any failure, including a renderer of the wrong type, is logged and reported as
            // IllegalFormatException carrying only the message.
            throw new IllegalFormatException("查询结果导出Excel格式转换异常: " + ex.getMessage());
        }
    }
}
