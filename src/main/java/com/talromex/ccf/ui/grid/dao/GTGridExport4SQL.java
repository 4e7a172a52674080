/*
 * Export wrapper that runs the SQL through the query executor with the export formatter, which
 * caps rows at the export limit and may write straight to Excel. count returns the cached
 * returnRowSize, which the executor fills only for stored procedures.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.log.CCFLogger;

import java.sql.SQLException;

/**
 * SQL语句导出查询包装器
 *
 */
public class GTGridExport4SQL implements IGTGridQuery
{
    private QueryInfo queryInfo;

    public GTGridExport4SQL(QueryInfo queryInfo)
    {
        this.queryInfo = queryInfo;
    }

    public Object getData(String SQL) throws SQLException {
        long start = System.currentTimeMillis();
        DbQuerySQLExecutor executor = new DbQuerySQLExecutor(this.queryInfo,
            new GridResultExporterFormater());
        Object result = executor.query(SQL);
        CCFLogger.logger.debug("<usetime>"+(System.currentTimeMillis()-start)+"["+SQL+"]");
        return result;
    }

    public int count(String SQL) throws SQLException {
        return queryInfo.returnRowSize;
    }
}
