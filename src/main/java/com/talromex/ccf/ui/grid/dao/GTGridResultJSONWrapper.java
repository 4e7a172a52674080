package com.talromex.ccf.ui.grid.dao;

class GTGridResultJSONWrapper
{
    public String format(String result, QueryInfo queryInfo, String SQL)
    {
        String ret = "{ pageInfo:{totalRowNum:" + queryInfo.returnRowSize + ","
            + "pageNum:" + queryInfo.pageNo
            + "}, recordType:'object', data:[";
        result = result.replaceAll("\r|\n", "");
        ret += result;
        ret += "], SQL:\"" +SQL.replaceAll("\\+", "＋").replaceAll("/", "％").replaceAll("@", "◎") + "\", datasourceName:\""
                + queryInfo.datasourceName + "\"}";

        return ret;
    }
}
