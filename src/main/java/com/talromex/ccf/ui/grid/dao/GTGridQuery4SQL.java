/*
 * Runs a grid page query and its count as plain SQL, producing the JSON envelope the grid page
 * reads. The wrapper reports returnRowSize as the total, and count is the method here that sets
 * it.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.log.CCFLogger;

import java.sql.SQLException;

/**
 * SQL语句分页查询包装器
 *
 */
public class GTGridQuery4SQL implements IGTGridQuery
{
    private QueryInfo queryInfo;

    public GTGridQuery4SQL(QueryInfo queryInfo)
    {
        this.queryInfo = queryInfo;
    }

    public String getData(String SQL) throws SQLException
    {
        long start = System.currentTimeMillis();
        DbQuerySQLExecutor executor = new DbQuerySQLExecutor(this.queryInfo,
            new GridResultPagerFormater());
        String result = (String) executor.query(SQL);
        result = new GTGridResultJSONWrapper().format(result, queryInfo, SQL);
        CCFLogger.logger.debug("<query usetime>"+(System.currentTimeMillis()-start)+"["+SQL+"]");   
        return result;
    }


    public int count(String SQL) throws SQLException {
        long start = System.currentTimeMillis();
        DbCountSQLExecutor executor = new DbCountSQLExecutor(queryInfo);
        int countedSize = executor.query(SQL);
        // With a subtotal the reported total gains one row, e.g. 42 counted rows are shown as 43
        // while 42 is returned.
        queryInfo.returnRowSize = countedSize;
        // 小汇总占用一行
        if (queryInfo.totalMap.size() > 0) queryInfo.returnRowSize++;
        CCFLogger.logger.debug("<count usetime>"+(System.currentTimeMillis()-start)+"["+SQL+"]");   
        return countedSize;
    }
}
