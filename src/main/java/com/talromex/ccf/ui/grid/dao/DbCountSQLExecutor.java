/*
 * Runs a count statement against the data source named in the shared QueryInfo and returns the
 * first column of the first row as an int. Placeholders are bound from countValues and the timeout
 * comes from queryTimeout. The connection, statement and result set are closed whether the count
 * succeeds or fails.
 */
package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.ccf.log.CCFLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 统计执行
 *
 */
class DbCountSQLExecutor extends SQLExecutor {

    /**
     * <p>
     * Description:构造函数
     * </p> 
     * @param queryInfo
     */
    public DbCountSQLExecutor(QueryInfo queryInfo) {
        super(queryInfo);
    }

    public int query(String countSQL) throws SQLException {
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = RuntimeUtils.getDbConnection(queryInfo.datasourceName);
            st = conn.prepareStatement(countSQL);
            // JDBC parameters are 1-based, so list index 0 fills the first ?; an empty list binds
            // nothing.
            for (int i = 0; i < queryInfo.countValues.size(); i++)
                st.setObject(i + 1, queryInfo.countValues.get(i));
            CCFLogger.logger.debug("统计超时设置: " + queryInfo.queryTimeout);
            CCFLogger.logger.debug("统计语句: " + countSQL);
            st.setQueryTimeout(queryInfo.queryTimeout);
            rs = st.executeQuery();
            if (rs.next()) {
                // The value is read as a string and parsed, so a non-integer value throws and is
                // turned into an SQLException below.
                return Integer.parseInt(rs.getString(1));
            } else {
                return 0;
            }
        } catch (Exception e) {
            CCFLogger.logger.error(e, e);
            throw new SQLException("GTGridDataProvider 执行统计语句失败: "
                + e.getMessage());
        } finally {
            closeDbConnection(conn, st, rs);
        }
    }
}
