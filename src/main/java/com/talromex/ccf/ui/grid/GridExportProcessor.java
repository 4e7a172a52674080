/*
 * Export hooks GridExcelGenerator calls before rows, per row as a Map, and after rows.
 */
package com.talromex.ccf.ui.grid;

import java.util.Map;

public interface GridExportProcessor {

	public void beforeExport();
	
	public void handleRow(Map rs) throws Exception;
	
	public void afterExport();
}
