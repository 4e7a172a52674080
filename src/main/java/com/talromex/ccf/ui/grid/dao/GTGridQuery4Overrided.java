/*
 * Serves a grid page from a custom data provider instead of SQL. It counts, fetches a page,
 * converts the page to JSON and wraps it with the paging info and the SQL. The count it stores in
 * the shared QueryInfo becomes the totalRowNum reported to the page.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.grid.DBGTGridDataProvider;
import com.talromex.ccf.ui.grid.JSONUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 数据提供者的数据查询访问类
 * </p>
 * 
 */
public class GTGridQuery4Overrided implements IGTGridQuery {
    private DBGTGridDataProvider dataProvider;

    private QueryInfo queryInfo;

    /**
     * <p>
     * Description:构造函数
     * </p>
     * @param dataProvider
     */
    public GTGridQuery4Overrided(DBGTGridDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        this.queryInfo = dataProvider.getQueryInfo();
    }

    public String getData(String SQL) throws SQLException,
            IllegalFormatException {
        long start = System.currentTimeMillis();
        // The provider receives the paging values through its parameter map as well as through the
        // explicit arguments.
        queryInfo.queryParameters.put("pageNo", queryInfo.pageNo);
        queryInfo.queryParameters.put("pageSize", queryInfo.pageSize);
        queryInfo.returnRowSize = dataProvider.directCount(queryInfo.queryParameters);
        // Without remote paging the whole result is one page, e.g. 120 rows are fetched as page
        // pageNo with a size of 120.
        if (!queryInfo.isRemotePaging) queryInfo.pageSize = queryInfo.returnRowSize;
        List<Map> directFetchResult = dataProvider.directFetch(queryInfo.queryParameters, queryInfo.pageNo, queryInfo.pageSize);
        String result = JSONUtil.listToJSON(directFetchResult, queryInfo.pageSize,
                queryInfo.renders);
        result = new GTGridResultJSONWrapper().format(result, queryInfo, SQL);     
        CCFLogger.logger.debug("<usetime>pageSize:"+queryInfo.pageSize + ", "+(System.currentTimeMillis() - start));
        return result;
    }

    public int count(String SQL) throws SQLException {
        int count = dataProvider.directCount(queryInfo.queryParameters);
        queryInfo.returnRowSize = count;       
        return count;
    }
}
