/*
 * Export hook contract whose per-row callback receives a JDBC ResultSet.
 */
package com.talromex.ccf.ui.grid;

import java.sql.ResultSet;

public interface GridExportHandler {

	public void beforeExport();
	
	public void handleRow(ResultSet rs) throws Exception;
	
	public void afterExport();
}
