package com.talromex.ccf.ui.grid.dao;

import com.talromex.ccf.ui.grid.GridExportProcessor;

import jxl.write.WritableCellFormat;
import jxl.write.WriteException;

public interface  GridFormattingExportProcessor extends GridExportProcessor
{
    /**
     * <p>
     * Description: 获取本次导出各列的宽度
     * </p> 
     * @return 返回各列的宽度
     */
    public int[] getCellWidth();
    
    /**
     * <p>
     * Description: 获取本次导出行的高度
     * </p> 
     * @return 返回行的高度
     */
    public int getRowHeight();
    
    /**
     * <p>
     * Description: 获取本次导出各列的单元格格式
     * </p> 
     * @return 返回各列的格式
     * 
     * @throws WriteException
     */
    public WritableCellFormat[] getCellFormats() throws WriteException;
}
