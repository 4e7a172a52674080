/*
 * Contract for grid data sources: page data from request parameters, total row count and page
 * size.
 */
package com.talromex.ccf.ui.grid;

import java.sql.SQLException;
import java.util.Map;

/**
 * 获取需要展现的数据类
 */
public interface GridDataProvider {
	public Object getData(Map map) throws SQLException;
	public int getDataSize() throws SQLException;
	public int getSizePerPage();
}
