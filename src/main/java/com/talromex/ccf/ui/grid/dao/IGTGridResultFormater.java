package com.talromex.ccf.ui.grid.dao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Map;

/*
 * 从数据库按页下载数据格式转换接口
 */
public interface IGTGridResultFormater
{
    /**
     * 格式化数据库记录集
     * 
     * @param rs
     *            待转换的记录集
     * @param rsmd
     *            记录集数据结构定义
     * @param pageSize
     *            记录集中保留多大的数据规模
     * @param renders
     *            字段内容展现方式定义
     * @param totalMap
     *            小汇总
     * @return 格式化后的数据内容
     * @throws IllegalFormatException
     *             数据格式异常
     */
    public abstract Object format(ResultSet rs, ResultSetMetaData rsmd,
                           int pageSize,
                                  Map<String, Object> renders,
                                  Map<String, Object> totalMap)
        throws IllegalFormatException;
}
