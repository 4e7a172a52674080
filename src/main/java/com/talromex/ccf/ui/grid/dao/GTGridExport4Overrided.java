/*
 * Exports a custom data provider's rows by counting them and then fetching them all as a single
 * page. getData must run before count, because count only returns the size that getData stored in
 * the shared QueryInfo.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.grid.DBGTGridDataProvider;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 数据提供者的数据导出访问类
 * </p>
 * 
 */
public class GTGridExport4Overrided implements IGTGridQuery {
    private DBGTGridDataProvider dataProvider;

    private QueryInfo queryInfo;

    /**
     * <p>
     * Description:构造函数
     * </p>
     * @param dataProvider
     */
    public GTGridExport4Overrided(DBGTGridDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        this.queryInfo = dataProvider.getQueryInfo();
    }

    public Object getData(String SQL) throws SQLException,
            IllegalFormatException {
        long start = System.currentTimeMillis();
        queryInfo.returnRowSize = dataProvider.directCount(queryInfo.queryParameters);
        // Fetches page 1 with a page size equal to the total, e.g. 250 rows come back as one page
        // of 250; the raw list is returned without JSON wrapping.
        List<Map> directFetchResult = dataProvider.directFetch(queryInfo.queryParameters, 1, queryInfo.returnRowSize);
        CCFLogger.logger.debug("<usetime>pageSize:"+queryInfo.pageSize + ", "+(System.currentTimeMillis() - start));
        return directFetchResult;
    }

    public int count(String SQL) throws SQLException {
        return queryInfo.returnRowSize;
    }
}
