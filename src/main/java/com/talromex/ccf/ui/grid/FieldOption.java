/*
 * Mutable settings for one exported column. Until they are set, exportable is false, colIndex is
 * 0, and options and cellFormat are null.
 */
package com.talromex.ccf.ui.grid;

import java.util.Map;

import jxl.write.WritableCellFormat;

/**
 * 导出列的设置：是否导出、Excel列号、字典选项(值:显示文字)、单元格格式
 */
public class FieldOption {
	private boolean exportable;
	private int colIndex;
	/**
	 * Maps a stored field value to the text written in its place.
	 */
	private Map<String, String> options;
	private WritableCellFormat cellFormat;

	public boolean isExportable() {
		return exportable;
	}

	public void setExportable(boolean exportable) {
		this.exportable = exportable;
	}

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public void setOptions(Map<String, String> options) {
		this.options = options;
	}

	public WritableCellFormat getCellFormat() {
		return cellFormat;
	}

	public void setCellFormat(WritableCellFormat cellFormat) {
		this.cellFormat = cellFormat;
	}
}
