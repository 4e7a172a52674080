/*
 * Reads an .xls workbook with the jxl library and passes each data row, as a jxl Cell array, to
 * handleRow. The init hook runs before the workbook is opened and the finish hook runs after the
 * last sheet.
 */
package com.talromex.ccf.web.service.bean;

import java.io.File;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * @ClassName: PoiExcelUploadImport
 * @Description: 使用jxl实现
 */
public abstract class PoiExcelUploadImport extends ExcelUploadImport {

	/**
	 * 读取xls文件，逐行解析（跳过每个sheet的首行）
	 * 
	 */
	public void processFile(File excelFile) {
		
		try {
			init();
			
			Workbook workbook = Workbook.getWorkbook(excelFile);
			for (Sheet sheet : workbook.getSheets()) {
				int rows = sheet.getRows();
				if (rows > 0) {
					// Starting at index 1 skips row 0, so a sheet holding only one row adds
					// nothing.
					for (int i = 1; i < rows; i++) {
						Cell[] cells = sheet.getRow(i);
						handleRow(cells);
					}
				}
			}
			
			// Reached only if every row was handled without an exception.
			finish();
		} catch (Exception e) {
			// Any failure, from jxl or from a hook, is rethrown unchecked with only its message
			// appended.
			throw new RuntimeException("Excel文件数据导入异常: " + e.getMessage());
		}
	}

}
