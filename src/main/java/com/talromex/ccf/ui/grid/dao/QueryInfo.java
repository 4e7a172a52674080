/*
 * Mutable holder of one grid query's settings and results. It is shared by the wrappers, executors
 * and formatters, which read paging and parameters from it and write back counts and limits.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.eap.core.app.AppHandle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QueryInfo
{
    public static final int MAXROW_QUERY = 1000;
    /**
     * Read once when the class loads from the GRID_EXPORT_MAX property, with 1000 as the default;
     * a non-numeric value makes class initialization fail.
     */
    public static final int MAXROW_EXPORT = Integer.parseInt(AppHandle.getHandle(
            "eaptag").getProperty("GRID_EXPORT_MAX", "1000"));

    public int pageNo;
    public int pageSize = 15;
    public int queryTimeout = 3; // 默认超时为3秒
    public int returnMaxRow = MAXROW_QUERY;
    public int returnRowSize;

    public String datasourceName;
    public boolean isStoredProcedure = false;
    public boolean isRemotePaging = true; // 是否后端取数
    public boolean isExporting = false; // 表格数据是否是要导出的数据
    public Map<String, Object> totalMap = Collections.emptyMap();
    
    public Map<String, Object> queryParameters;
    public List<Object> queryValues = Collections.emptyList(); // 查询语句中?依次对应的参数值
    public List<Object> countValues = Collections.emptyList(); // 统计语句中?依次对应的参数值

    public Map<String, Object> renders;
}
