package com.talromex.ccf.ui.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 结果集分页
 */
public class GridResultPager {

	/**
	 * 取结果集中第pageNo页(从1开始)的记录
	 * @param resultset 结果集
	 * @param pageNo 页号
	 * @param pageSize 每页记录数
	 * @return 该页记录，页号超出范围时为空
	 */
	public List<Map> scroll(List<Map> resultset, int pageNo, int pageSize) {
		int from = (pageNo - 1) * pageSize;
		if (from < 0 || from >= resultset.size())
			return new ArrayList<Map>();
		return resultset.subList(from, Math.min(from + pageSize, resultset.size()));
	}
}
