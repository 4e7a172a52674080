package com.talromex.ccf.ui.grid.dao;

import java.util.Map;

/**
 * <p>
 * Description: 表格数据提供者带小汇总信息统计接口
 * </p>
 * 
 */
public interface IGTGridDataProviderTotal {
    /**
     * <p>
     * description: 统计小汇总数据
     * </p>
     * @param paramMap 表格提交的参数，可以返回个性化区分
     * @return 返回统计后的汇总数据<br>Map的key为GridHeader的dataIndex，数据内容为需要汇总的信息
     */
    public Map<String, Object> total(Map paramMap);
}
