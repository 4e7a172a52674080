/*
 * Same page query and count as the SQL wrapper, with no overrides.
 */
package com.talromex.ccf.ui.grid.dao;

/**
 * 调用存储过程的查询包装器
 *
 */
public class GTGridQuery4StoredProc extends GTGridQuery4SQL
{
  
    public GTGridQuery4StoredProc(QueryInfo queryInfo)
    {
        super(queryInfo);
    }
}
