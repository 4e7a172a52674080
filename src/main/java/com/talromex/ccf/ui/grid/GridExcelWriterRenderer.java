/*
 * Field renderer that writes each rendered value into the shared sheet, at the column set in its
 * FieldOption and one row below the current row index, which keeps row 0 for the header.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.eap.tag.log.LogFactory;

import java.util.Map;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class GridExcelWriterRenderer implements IFieldRender {
	private WritableSheet ws;
	private Map<String, FieldOption> fieldOptions;
	private int rowHeight;
	
	private String key;
	
	/**
	 * Zero-based data row index, set through setRowIndex before render is called.
	 */
	int rowIndex = 0;
	
	public GridExcelWriterRenderer(WritableSheet ws, 
			Map<String, FieldOption> fieldOptions,
			int rowHeight) {
		this.ws = ws;
		this.fieldOptions = fieldOptions;
		this.rowHeight = rowHeight;
	}
	
	public void setFieldName(String key) {
		this.key = key;
	}
	
	public void setRowIndex(int index) {
		this.rowIndex = index;
	}
	
	/**
	 * Uses the field set by setFieldName, maps the value through that field's dictionary when a
	 * key matches, and logs write errors instead of throwing them.
	 */
	public String render(String value) {
		FieldOption option = fieldOptions.get(key);
		
		if(option != null && option.isExportable()) {
			if(option.getOptions().containsKey(value))
				value = option.getOptions().get(value);

			if(value == null)
				value = "";
			
			Label label = null;
			if(option.getCellFormat() != null)
				label = new Label(option.getColIndex(), rowIndex + 1, value.toString(), option.getCellFormat());
			else
				label = new Label(option.getColIndex(), rowIndex + 1, value.toString());

			try {
				ws.addCell(label);
			}
			catch(RowsExceededException e) {
				LogFactory.getLogger().error(e, e);
			}
			catch(WriteException e) {
				LogFactory.getLogger().error(e, e);
			}
		}	
		
		// Always returns an empty string, because the output goes only to the sheet.
		return "";
	}	
	
	public WritableSheet getWriter() {
		return ws;
	}
	
	public int getRowHeight() {
		return rowHeight;
	}
}
