package com.talromex.ccf.ui.grid.dao;

import java.sql.SQLException;

/**
 * <p>
 * Description: 表格查询接口
 * </p>
 * 
 */
public interface IGTGridQuery {
    /**
     * <p>
     * description: 获取数据数量
     * </p>
     * @param SQL 查询语句
     * @return 数据数量
     * @throws SQLException 
     */
    public abstract int count(String SQL) throws SQLException;

    /**
     * <p>
     * description: 获取统计列表数据
     * </p>
     * @param SQL 查询语句
     * @return 统计列表数据
     * @throws SQLException 
     */
    public Object getData(String SQL) throws SQLException, IllegalFormatException;
}
