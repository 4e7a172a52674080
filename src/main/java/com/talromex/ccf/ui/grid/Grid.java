/*
 * Wraps a GridDataProvider, forwarding data and count calls, and derives the page count from the
 * row total.
 */
package com.talromex.ccf.ui.grid;

import java.sql.SQLException;
import java.util.Map;

/**
 * 表格实现类  （根据需求写对应满足的实现类，如ajax...）
 */
public class Grid {
	private int rowNumPerPage = 10;
	private GridDataProvider provider;
	private int totalPage =0;

	public Grid(GridDataProvider provider) {
		this.provider = provider;
		// Read once here; a provider that sets its page size only while fetching data reports 0 at
		// this point.
		rowNumPerPage = provider.getSizePerPage();
	}
	public int getRowNumPerPage() {
		return rowNumPerPage;
	}
	public int getSize() throws SQLException, ClassNotFoundException {
		return provider.getDataSize();
	}
	public Object getData(Map map) throws SQLException, ClassNotFoundException {
		return provider.getData(map);
	}

	/**
	 * 计算总页数
	 * 
	 * @return int 总页数
	 */
	public int getPageSize() throws SQLException, ClassNotFoundException {
		// 计算总页数
		totalPage = getSize() / rowNumPerPage;
		// Rounds up: 25 rows at 10 per page give 2 remainder 5, so 3 pages. rowNumPerPage must not
		// be zero, and getSize queries the provider twice.
		if (getSize() % rowNumPerPage > 0) {
			totalPage++;
		}
		return totalPage;
	}

}
