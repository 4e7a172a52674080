/*
 * Runs the grid's data query and hands the result set to a pluggable formatter that yields either
 * a JSON page or export rows. The statement is scrollable so the cursor can return to the start or
 * jump to a page offset after the first row has been read for metadata. It writes returnMaxRow
 * and, for stored procedures, returnRowSize back into the shared QueryInfo.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.ccf.log.CCFLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * 实际执行
 *
 */
class DbQuerySQLExecutor extends SQLExecutor {

    private IGTGridResultFormater gridResultFormater;

    /**
     * <p>
     * Description:构造函数
     * </p> 
     * @param queryInfo
     */
    public DbQuerySQLExecutor(QueryInfo queryInfo, IGTGridResultFormater gridResultFormater) {
        super(queryInfo);
        this.gridResultFormater = gridResultFormater;
    }

    public Object query(String querySQL) throws SQLException {
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement st = null;
        try
        {
            conn = RuntimeUtils.getDbConnection(queryInfo.datasourceName);
            st = conn.prepareStatement(querySQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < queryInfo.queryValues.size(); i++)
                st.setObject(i + 1, queryInfo.queryValues.get(i));
            CCFLogger.logger.debug("查询语句: " + querySQL);
            CCFLogger.logger.debug("查询超时设置: "
                    + queryInfo.queryTimeout);
            if (queryInfo.isExporting)
            {
                // The export cap replaces the query cap and stays in the shared QueryInfo after
                // this call.
                queryInfo.returnMaxRow = QueryInfo.MAXROW_EXPORT;
            }
            CCFLogger.logger.debug("查询返回最大条数更新为: "
                    + queryInfo.returnMaxRow);
            st.setMaxRows(queryInfo.returnMaxRow);
            st.setQueryTimeout(queryInfo.queryTimeout);
            rs = st.executeQuery();
            ResultSetMetaData rsmd = null;
            // rsmd stays null for an empty result, which makes the export formatter skip the
            // subtotal row.
            if (rs.next()) {
                rsmd = rs.getMetaData();
            }
            if (queryInfo.isStoredProcedure)
            {
                // The total is the last row's number, e.g. 57 rows give 57.
                rs.last();
                queryInfo.returnRowSize = rs.getRow();
            }
            // 前端分页/导出
            if (!queryInfo.isRemotePaging || queryInfo.isExporting) {
                // Rewinds past the row read for metadata; the formatter then reads up to
                // returnMaxRow rows from the first.
                rs.beforeFirst();
                // 本地格式化返回值
                return gridResultFormater.format(rs, rsmd, queryInfo.returnMaxRow,
                                queryInfo.renders,
                                queryInfo.totalMap);
            }
            if (queryInfo.pageNo > 0) {
                // Example: pageNo 3 and pageSize 15 give 30; absolute(30) leaves the cursor on row
                // 30, so the formatter's first next() reads row 31, and with a subtotal
                // absolute(29) starts it at row 30. Page 1 gives 0 and rewinds.
                int rowNumber = (queryInfo.pageNo - 1) * queryInfo.pageSize;
                if (rowNumber <= 0) rs.beforeFirst();
                else {
                    // 处理求小汇总情况--因为已经将小汇总放到最后一行展示，所以实际数据已经少了一条。
                    if (queryInfo.totalMap.size() > 0) {
                        rs.absolute((queryInfo.pageNo - 1)
                                    * queryInfo.pageSize
                                    - 1);
                    } else {
                        rs.absolute((queryInfo.pageNo - 1)
                                    * queryInfo.pageSize);
                    }
                }
            }
            // 后端分页
            return gridResultFormater.format(rs, rsmd, queryInfo.pageSize,
                queryInfo.renders,
                queryInfo.totalMap);
        } catch (Exception e) {
            CCFLogger.logger.error(e, e);
            throw new SQLException(e.getMessage());
        }finally {
            closeDbConnection(conn, st, rs);
        }
    }
}
