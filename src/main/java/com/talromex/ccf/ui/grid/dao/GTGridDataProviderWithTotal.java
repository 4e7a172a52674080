package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.ui.grid.DBGTGridDataProvider;

/**
 * <p>
 * Description: 带小汇总的数据提供者
 * </p>
 * 
 */
public abstract class GTGridDataProviderWithTotal extends DBGTGridDataProvider
        implements IGTGridDataProviderTotal {

    /**
     * <p>
     * description: 构造带小汇总的数据提供者
     * </p>
     * @param datasourceName 数据源名称 
     * 
     */
    public GTGridDataProviderWithTotal(String datasourceName) {
        super(datasourceName);
    }
}
