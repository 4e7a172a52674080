/*
 * Writes query results into a single-sheet Excel workbook using the jxl library. The first
 * dataToExcelFile picks a path from the SQL text. Statements starting with exec run through
 * executeSQL and QueryHelper, and the returned list goes to the second dataToExcelFile. Any other
 * statement runs on a JDBC PreparedStatement bound with the values from setValues, and its
 * ResultSet is written row by row. Both writers use the same layout: header in row 0, data from
 * row 1, only columns whose needExport entry is "true", and coded values translated through
 * options.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.eap.core.app.AppHandle;
import com.talromex.eap.jdbc.QueryHelper;
import com.talromex.ccf.ui.grid.RowModel;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * 反馈列表到excel数据访问类
 */
public class ExportDAO {
	/**
	 * Hook object. beforeExport runs on both paths, but handleRow and afterExport are only called
	 * on the PreparedStatement path.
	 */
	private GridExportHandler exportHandler = null;

	public void setExportHandler(GridExportHandler exportHandler) {
		this.exportHandler = exportHandler;
	}

	/**
	 * Bound positionally as parameters 1..n on the PreparedStatement path only; the exec path runs
	 * the SQL without them. Empty by default, so SQL containing placeholders needs setValues
	 * first.
	 */
	private Object[] values = new Object[0];	// SQL语句中?依次对应的参数值

	public void setValues(Object[] values) {
		this.values = values;
	}

    /**
     * 根据数据源名称执行查询操作
     * @param appName 应用名称
     * @param dsName 数据源名称
     * @param sql string sql语句
     * @throws Exception 操作异常
     * @return List 返回结果
     */
	public List executeSQL(String appName, String dsName, String sql) throws Exception {
		// 获取最大返回条数
		String sMaxRow = AppHandle.getHandle("eaptag2").getProperty("EXP_MAX_ROWS");
		// The row cap comes from the EXP_MAX_ROWS property when it is set and non-empty, otherwise
		// from the grid default. A non-numeric property makes parseInt throw
		// NumberFormatException.
		int maxRow = DBGTGridDataProvider.RETURN_MAX_ROWS;
		if(sMaxRow != null && !sMaxRow.equals(""))
			maxRow = Integer.parseInt(sMaxRow);
		QueryHelper qh = null;
		// 查询
		if(dsName.equals("")){
        	// An empty dsName means the datasource configured for the application named appName is
        	// used.
        	qh=QueryHelper.getDefault(AppHandle.getHandle(appName).getDatasourceName());
        }else{
            qh=QueryHelper.getDefault(dsName);
        }
		CCFLogger.logger.info(sql);		
        //如果不是储存过程则设置过期时间和最大返回条数
		if (!calleeIsStoredProcedure(sql)) {
			// Only non-procedure statements get the 30 timeout and the row cap; exec calls run
			// without either.
			CCFLogger.logger.debug("setMaxRow=" + maxRow + ",setMaxQueryTime=30");
			qh.setMaxQueryTime(30);
	        qh.setMaxRow(maxRow);
        }
        return qh.executeQuery(sql);
	}
	
	/**
	 * 导出表格到EXCEL文件
	 * @param module 
	 * @param dsName 数据源名称
	 * @param SQL SQL语句
	 * @param fileName 文件名
	 * @param hasCheckedColumn 是否有校验列
	 * @param head 标题信息
	 * @param needExport 需要导出的标题信息
	 * @param field 字段信息
	 * @param options 元素信息
	 * @throws IOException
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	public void dataToExcelFile(String module,String dsName,
			String SQL,String fileName,String hasCheckedColumn,
			String[] head,String[] needExport,String[] field,String[] options) throws IOException, RowsExceededException, WriteException {

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		if(exportHandler != null){
			exportHandler.beforeExport();
		}
		// A null name or one containing "$" is treated as empty, so on the exec path executeSQL
		// falls back to the application's datasource.
		if(dsName==null || dsName.indexOf("$")>=0){
			dsName ="";
		}
        // Procedure calls go through the list-based writer. Any failure there, including from
        // executeSQL, is logged and rethrown as IOException.
        if(calleeIsStoredProcedure(SQL)){
        	try {
        		// 从数据库中获取导出数据
        		List aList = executeSQL(module, dsName, SQL);
        		// 导出Excel文件
        		dataToExcelFile(aList, fileName, hasCheckedColumn, head, needExport, field, options);
        	} catch (Exception e) {
        		CCFLogger.logger.error(e,e);
        		throw new IOException("导出数据失败: " + e.getMessage(), e);
        	}
        }else{
			WritableWorkbook wb = null;
			WritableSheet ws = null;
			try{
				CCFLogger.logger.debug("module=" + module);
	    		// 从数据库中获取导出数据
				conn = RuntimeUtils.getDbConnection(dsName);
				// Without a connection the method logs and returns normally, writing no workbook
				// and raising nothing.
				if(conn==null) {
					CCFLogger.logger.error("导出数据时，取数据源失败！");
					return;
				}
				st = conn.prepareStatement(SQL);
				// JDBC parameter indexes start at 1, hence v + 1.
				for (int v = 0; v < values.length; v++)
					st.setObject(v + 1, values[v]);

				String sMaxRow = AppHandle.getHandle("eaptag2").getProperty("EXP_MAX_ROWS");
				int maxRow = DBGTGridDataProvider.RETURN_MAX_ROWS;
				if(sMaxRow != null && !sMaxRow.equals(""))
					maxRow = Integer.parseInt(sMaxRow);	        	
				CCFLogger.logger.debug("setMaxRow=" + maxRow + ",setMaxQueryTime=30");
				st.setMaxRows(maxRow);
				// The timeout is in seconds, and the driver drops any rows beyond maxRow.
				st.setQueryTimeout(30);
				
				rs = st.executeQuery();
	
				wb = Workbook.createWorkbook(new File(fileName));// 在某个文件中创建工作表，参数是名称
				ws = wb.createSheet("Sheet1", 0);// 标签名称
	
				// j is the first source column read: it is 1 when hasCheckedColumn is "true",
				// skipping the checkbox column at index 0. cellIndexFix counts skipped columns so
				// exported ones pack leftwards. Example: head [chk,A,B,C] with needExport
				// [x,true,false,true] puts A in column 0, skips B and puts C in column 1.
				int i = 0;
				int j = 0;
				int cellIndexFix = 0;
	            if(hasCheckedColumn.equals("true")){
	            	j=1;
	            	cellIndexFix = 1;
	            }
				Label label = null;
	
				// 写第一行表头校验列开始
				// 文件名，表头
				for (i=j; i<head.length; i++) {
					// needExport must be at least as long as head, or an
					// ArrayIndexOutOfBoundsException is thrown.
					if("true".equals(needExport[i])) {
						label = new Label(i-cellIndexFix, 0, head[i]);
						ws.addCell(label);
					} else {
						cellIndexFix ++;
					}
				}
				// 写第一行表头校验列结束
	
				// 写内容部分开始
				if(rs != null) { 
					String key = "";
					String option = "";
					Object val = null;
					i = 0;
					while (rs.next()) {
						// Reset for every row so data cells line up with the header packing.
						cellIndexFix = 0;
			            if(hasCheckedColumn.equals("true")) {
			            	cellIndexFix = 1;
			            }
						for (int k = j; k < field.length; k++) {
							if("true".equals(needExport[k])) {
								key = field[k];
								try {
									val = rs.getString(key);
								} catch (Exception e) {
									CCFLogger.logger.error(e,e);
								}
								// Both SQL null and the literal text "null" export as an empty
								// cell.
								if (val == null || val.equals("null")) {
									val = "";
								}
								//对元素列表内容解析
								option = options[k];
								// options[k] holds comma-separated code:text pairs. Example:
								// option "1:Male,2:Female" with val "2" gives the substring
								// "2:Female", then a comma is appended. The text between the first
								// colon and the first comma, "Female", replaces the value. Values
								// not found in the option string are written unchanged.
								if (!"".equals(option.trim()) && !"".equals(val.toString()) && option.indexOf(val.toString()) >= 0) {
									// 末项后没有逗号时取到串尾
									String entry = option.substring(option.indexOf(val.toString())) + ",";
									val = entry.substring(entry.indexOf(":")+1, entry.indexOf(","));
								}
								// i+1 leaves row 0 for the header.
								label = new Label(k-cellIndexFix, i+1, val.toString());
								ws.addCell(label);
							} else {
								cellIndexFix ++;
							}
						}
						i++;
						// 行处理扩展点
						if(exportHandler != null) {
							// Called after the row's cells are added, with the ResultSet still
							// positioned on that row.
							exportHandler.handleRow(rs);
						}
					}
					CCFLogger.logger.info("导出记录数: " + i);
				}
				// 写内容部分结束
				if(exportHandler != null) {
					exportHandler.afterExport();
				}
			} catch (Exception e) {
				CCFLogger.logger.error(e,e);
				throw new IOException("导出数据失败: " + e.getMessage(), e);
			}finally{
				// The workbook is written and closed even after an exception, so any cells already
				// added reach the file before the IOException propagates.
				if(wb!=null){
					wb.write(); // 写入文件
					wb.close();
				}
				// Result set and statement are closed only when a connection was obtained. Close
				// failures are ignored so that the connection close is still attempted.
				if(conn != null){
					if(rs!=null){
						try {
							rs.close();
						} catch (Exception ex) {
						}
						rs = null;
					}
					if(st!=null){
						try {
							st.close();
						} catch (Exception e) {
						}
						st = null;
					}
					try {
						conn.close();
					} catch (Exception e) {
					}
					conn = null;
				}
			}
        }

	}

	/**
	 * 导出表格到Excel文件
	 * @param aList 导出数据集
	 * @param fileName  文件名
	 * @param hasCheckedColumn 是否有校验列
	 * @param head 标题信息
	 * @param needExport 需要导出的标题信息
	 * @param field 字段信息
	 * @param options 元素信息
	 * @throws IOException
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	public void dataToExcelFile(List aList, String fileName, String hasCheckedColumn, 
			String[] head, String[] needExport, String[] field, String[] options) throws IOException, RowsExceededException, WriteException {
		WritableWorkbook wb = Workbook
				.createWorkbook(new File(fileName));// 在某个文件中创建工作表，参数是名称
		WritableSheet ws = wb.createSheet("Sheet1", 0);// 标签名称

		int i = 0;
		int j = 0;
		int cellIndexFix = 0;
        if(hasCheckedColumn.equals("true")){
        	j=1;
        	cellIndexFix = 1;
        }
		Label label = null;

		// 写第一行表头校验列开始
		// 文件名，表头
		for (i=j; i<head.length; i++) {
			if("true".equals(needExport[i])) {
				label = new Label(i-cellIndexFix, 0, head[i]);
				ws.addCell(label);
			} else {
				cellIndexFix ++;
			}
		}
		// 写第一行表头校验列结束

		// 写内容部分开始
		if(aList != null) {
			// A null list yields a file holding only the header row.
			CCFLogger.logger.info("导出记录数: " + aList.size());
			for (i = 0; i < aList.size(); i++) {
				// Each element must be a RowModel, or the cast throws ClassCastException. Values
				// are read by field name through getColumnValue, with the same packing and option
				// translation as the ResultSet path.
				RowModel map = (RowModel) aList.get(i);
				cellIndexFix = 0;
	            if(hasCheckedColumn.equals("true")) {
	            	cellIndexFix = 1;
	            }
				for (int k = j; k < field.length; k++) {
					if("true".equals(needExport[k])) {
						String key = field[k];
						Object val = map.getColumnValue(key);
						if (val == null || val.equals("null")) {
							val = "";
						}
						//对元素列表内容解析
						String option = options[k];
						if (!"".equals(option.trim()) && !"".equals(val.toString())
								&& option.indexOf(val.toString()) >= 0) {
							// 末项后没有逗号时取到串尾
							String entry = option.substring(option.indexOf(val.toString())) + ",";
							val = entry.substring(entry.indexOf(":") + 1, entry.indexOf(","));
						}
						label = new Label(k-cellIndexFix, i+1, val.toString());
						ws.addCell(label);
					} else {
						cellIndexFix ++;
					}
				}
			}
		}
		// 写内容部分结束

		wb.write(); // 写入文件
		wb.close();
	}
	/**
	 * 判断是否是储存过程
	 */
    private boolean calleeIsStoredProcedure(String querySql) {
		// Any statement whose trimmed, lower-cased text begins with "exec" counts, e.g. "  EXEC
		// p_report 1" returns true. A null argument throws NullPointerException.
		return (querySql.toLowerCase().trim().startsWith("exec")) ? true : false;
	}
}
