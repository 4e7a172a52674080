/*
 * Row-aware renderer; JSONUtil passes it the ResultSet positioned on the current row.
 */
package com.talromex.ccf.ui.grid;

import java.sql.ResultSet;

public interface IFieldRenderInRow {
	public String render(String value, ResultSet rs);
}
