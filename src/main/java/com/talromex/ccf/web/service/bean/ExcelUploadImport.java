/*
 * Imports an uploaded Excel workbook row by row through subclass hooks: init runs once before the
 * file is opened, handleRow once for each row after the first on every sheet, and finish once
 * after all sheets.
 */
package com.talromex.ccf.web.service.bean;

import com.talromex.ccf.log.CCFLogger;

import java.io.File;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public abstract class ExcelUploadImport extends AbstractUploadImport
{

    public abstract void init();

    public abstract void finish();

    public abstract void handleRow(Cell[] row)
        throws Exception;

    public void processFile(File excelFile) {
        try {
            init();
            Workbook workbook = Workbook.getWorkbook(excelFile);
            for (Sheet sheet : workbook.getSheets()) {
                int rowCount = sheet.getRows();
                if (rowCount > 0) {
                    // the first row is the header
                    for (int j = 1; j < rowCount; j++) {
                        // Starting at index 1 skips each sheet's header row, so a sheet with only
                        // a header produces no handleRow calls.
                        Cell[] cells = sheet.getRow(j);
                        handleRow(cells);
                    }
                }
            }
            // Reached only when every row succeeded; an exception from any hook or row skips
            // finish and is logged, then rethrown as a RuntimeException carrying its message.
            finish();
        }
        catch (BiffException e) {
            CCFLogger.logger.error(e, e);
            throw new RuntimeException("Excel文件格式异常: " + e.getMessage());
        }
        catch (IOException e) {
            CCFLogger.logger.error(e, e);
            throw new RuntimeException("Excel文件处理异常: " + e.getMessage());
        }
        catch (Exception e) {
            CCFLogger.logger.error(e, e);
            throw new RuntimeException("Excel文件数据导入异常: " + e.getMessage());
        }
    }
}
