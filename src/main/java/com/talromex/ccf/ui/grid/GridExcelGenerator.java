/*
 * Exports grid data to a temporary .xls file with one sheet: a bold header row built from request
 * parameters, then one row per data record. An optional processor class named in the parameters is
 * created by reflection. It can supply cell formats, widths and row height, and it is called
 * before the export, for each row and after the export. Data comes from either a bean provider
 * class or a SQL provider, and each gets a renderer registered that writes cells into the same
 * sheet. Columns not marked for export take no sheet column, so the columns after them shift left.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.ui.grid.dao.GridFormattingExportProcessor;
import com.talromex.eap.core.app.AppHandle;
import com.talromex.eap.core.config.SystemConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class GridExcelGenerator {

	/**
	 * Key under which the Excel renderer is registered on the data provider.
	 */
	public static final String ExcelWriterRender = "ExcelWriterRender";

	/**
	 * Needs the parameters head, field, headNeedExport, headFieldOptions, gridDataProvider and
	 * gridParameters. Returns the path of the written file.
	 */
	public static String generate(Map<String, String> params,
			HttpServletRequest request) throws Exception {
	
		// 检测并装配表格数据处理器实例
		GridExportProcessor exportProcessor = null;
		String handlerClassName = params.get("exportHandler");

		if (handlerClassName != null && handlerClassName.length() > 0) {
			// The class is loaded without initialising and its type is checked before newInstance,
			// so a name that is not a processor fails before any object is built; the class needs
			// a public no-arg constructor.
			Class handlerClass = Class.forName(handlerClassName, false, GridExcelGenerator.class.getClassLoader());
			if (!GridExportProcessor.class.isAssignableFrom(handlerClass))
				throw new ClassCastException(handlerClassName + " 不是GridExportProcessor");
			exportProcessor = (GridExportProcessor) handlerClass.newInstance();
		}
		
		// 导出表格格式控制信息
		WritableCellFormat[] cellFormats = null;
		int[] cellWidths = null;
		int rowHeight = 250;
		
		// 处理导出表格内容处理
		if(exportProcessor != null) {
			exportProcessor.beforeExport();
			
			if(exportProcessor instanceof GridFormattingExportProcessor) {
				try {
					cellFormats = ((GridFormattingExportProcessor)exportProcessor).getCellFormats();
				}
				catch(WriteException we) {
					CCFLogger.logger.error("导出表格控制样式设置异常:"+we.getMessage());
				}
				
				cellWidths = ((GridFormattingExportProcessor)exportProcessor).getCellWidth();
				
				// The processor's height is scaled by ten, so 30 gives 300; a result of 0 falls
				// back to the default of 250.
				rowHeight = ((GridFormattingExportProcessor)exportProcessor).getRowHeight()*10;
				if(rowHeight == 0)
					rowHeight = 250;
			}
		}
		
		// 获取JSON数据提供者
		String gridDataProvider = params.get("gridDataProvider");

		String headStr = params.get("head");

		CCFLogger.logger.debug("head=" + headStr);
		CCFLogger.logger.debug("field=" + params.get("field"));

		// head, field and headNeedExport are parallel comma lists indexed by the same position, so
		// headNeedExport must be at least as long as head and field.
		String[] headArr = headStr.split(",");
		String[] fieldArr = params.get("field").split(",");
		String[] needExport = params.get("headNeedExport").split(",");
		// Options are split per field on '|'; the array may be shorter than the field list, which
		// the later length checks allow for.
		String[] options = params.get("headFieldOptions").split("\\|");

		String module = params.get("module");
		String datasource = params.get("dataSourceName");
		String gridParameters = params.get("gridParameters");

		CCFLogger.logger.debug("module=" + module);
		CCFLogger.logger.debug("datasource=" + datasource);
		CCFLogger.logger.debug("gridParameters=" + gridParameters);
		
		// 每次导出各用一个临时文件，由调用者下载后删除，导出失败时即删除
		String fileName = File.createTempFile("grid", ".xls", new File(SystemConfig.getEAPHome() + "/temp")).getPath();
		boolean exported = false;
		WritableWorkbook wb = null;
		WritableSheet ws = null;
		
		try {
			wb = Workbook.createWorkbook(new File(fileName));
			ws = wb.createSheet("Sheet1", 0);

			int i = 0;
			int cellidx = 0;
			int cellIndexFix = 0;
			Label label = null;

			// step 1: 写入Excel表头
			WritableFont wf = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD, false);
			WritableCellFormat titleFormat = new WritableCellFormat(wf);

			titleFormat.setAlignment(Alignment.CENTRE);
			titleFormat.setBackground(Colour.LIGHT_GREEN);

			// With headNeedExport "true,false,true", heads 0 and 2 go to columns 0 and 1, because
			// cellIndexFix is 1 once the skipped column has passed.
			for (i = 0; i < headArr.length; i++) {
				if ("true".equals(needExport[i].trim())) {
					if (cellWidths != null && cellWidths[i] > 0)
						ws.setColumnView(cellidx, cellWidths[i]);
	
					label = new Label(i - cellIndexFix, 0, headArr[i],
							titleFormat);
					ws.addCell(label);
					cellidx++;
				} 
				else
					cellIndexFix++;
			}

			// step 2: 处理数据
			List<Map> dataSet = null;
			DBGTGridDataProvider dp = null;
			Map map = new HashMap();
			// The forExport flag and the decoded grid parameters are the query input for both
			// provider kinds.
			map.put("forExport", "yes");
			map.put("parameters", gridParametersToMap(gridParameters));

			// Java Bean类型数据提供器
			if (gridDataProvider.startsWith("bean://")) {
				String[] arr = gridDataProvider.split(":");
				String className = arr[1].substring(2);

				Class providerClass = Class.forName(className, false, GridExcelGenerator.class.getClassLoader());
				if (!DBGTGridDataProvider.class.isAssignableFrom(providerClass))
					throw new ClassCastException(className + " 不是DBGTGridDataProvider");
				dp = (DBGTGridDataProvider) providerClass.newInstance();
				
				if(dp instanceof IComponentAdvice)
					((IComponentAdvice) dp).before(request);

				// 为JSPProvider增加数据库数据渲染器
				Map<String, FieldOption> fieldOptions = optionsMerge(fieldArr,
						options, needExport, cellFormats);

				dp.addFieldRender(ExcelWriterRender,
						new GridExcelWriterRenderer(ws, fieldOptions, rowHeight));

				// 获取并渲染数据
				dataSet = (List) dp.getData(map);
			} 
			else { // SQL 语句数据提供器
				// In the SQL branch the gridDataProvider value itself is passed as the "SQL"
				// parameter.
				dp = new DBGTGridDataProviderEx();
				((IComponentAdvice) dp).before(request);	// SQL须是本会话标签登记过的

				if (datasource != null)
					dp.getQueryInfo().datasourceName = AppHandle.getHandle(
							module).getDatasourceName(datasource);

				((Map) map.get("parameters")).put("SQL", gridDataProvider);

				// 为JSPProvider增加数据库数据渲染器
				Map<String, FieldOption> fieldOptions = optionsMerge(fieldArr,
						options, needExport, cellFormats);

				dp.addFieldRender(ExcelWriterRender,
						new GridExcelWriterRenderer(ws, fieldOptions, rowHeight));

				// 获取并渲染数据
				dataSet = (List) dp.getData(map);
			}

			// Rows are written again here using the same column rule as optionsMerge, so these
			// cells match the positions the renderer uses.
			if (dataSet != null) {
				Map<String, Map> optionMaps = new HashMap();
				
				String key = "";
				String option = "";
				Object val = null;
				
				i = 0;
				for(Map rs:dataSet) {
					if(exportProcessor != null)
						exportProcessor.handleRow(rs);
					
					cellIndexFix = 0;
					
					// Sheet row i + 1 holds data row i, because row 0 is the header.
					ws.setRowView(i + 1, rowHeight);
					for (int k = 0; k < fieldArr.length; k++) {
						if ("true".equals(needExport[k])) {
							key = fieldArr[k];
	
							try {
								val = rs.get(key);
							} catch (Exception e) {
								CCFLogger.logger.error(e, e);
							}
	
							// A null value or the text "null" is written as an empty cell.
							if (val == null || val.equals("null"))
								val = "";
	
							option = options.length > k ? options[k] : "";
	
							if (!"".equals(option.trim())) { // 字典数据转化
								// Each field's dictionary is parsed once and cached by field name;
								// a value with no dictionary entry is kept unchanged.
								if (optionMaps.containsKey(key)) {
									Map cachedOptionMap = optionMaps.get(key);
									if (cachedOptionMap.containsKey(val))
										val = cachedOptionMap.get(val);
								}
								else {
									Map optionMap = optionsToMap(option);
									optionMaps.put(key, optionMap);
	
									if (optionMap.containsKey(val))
										val = optionMap.get(val);
								}
								
								if(val == null) 
									val = "";
							}
	
							if (cellFormats != null && cellFormats[k] != null)
								label = new Label(k - cellIndexFix, i + 1,
										val.toString(), cellFormats[k]);
							else
								label = new Label(k - cellIndexFix, i + 1, val
										.toString());
							
							ws.addCell(label);
						} 
						else 
							cellIndexFix++;
					}
					
					i++;
				}
			}
			
			if(exportProcessor != null)
				exportProcessor.afterExport();
			exported = true;
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			// The workbook is written and closed in every case; when the export did not finish,
			// the file is then deleted.
			if(wb != null) {
				 wb.write(); 
				 wb.close(); 
				 wb = null;
			}
			if(!exported)
				new File(fileName).delete();
		}

		return fileName;
	}

	/**
	 * Parses "1:Yes,2:No" into {1=Yes, 2=No}; entries that do not split into exactly two parts on
	 * ':' are skipped.
	 */
	private static Map<String, String> optionsToMap(String optionStr) {
		String[] arr = optionStr.split(",");

		Map<String, String> map = new HashMap();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].split(":").length == 2) {
				map.put(arr[i].split(":")[0], arr[i].split(":")[1]);
			}
		}

		return map;
	}

	/**
	 * Builds per-field settings for the renderer. Each exported field gets the next free column
	 * index, and non-exported fields stay in the map but are marked not exportable.
	 */
	private static Map<String, FieldOption> optionsMerge(String[] fields,
			String[] options, String[] needExport, WritableCellFormat[] cellFormats) {
		Map<String, FieldOption> fieldOptions = new HashMap();
		int colIndex = 0;

		for (int k = 0; k < fields.length; k++) {
			FieldOption fieldOption = new FieldOption();
			String key = fields[k];
			String option = "";

			fieldOption.setExportable(false);
			fieldOption.setOptions(Collections.EMPTY_MAP);

			// 设置是否可导出，和列索引值(不导出的列不占Excel列，与表头一致)
			if ("true".equals(needExport[k])) {
				fieldOption.setExportable(true);
				fieldOption.setColIndex(colIndex++);
			}
			if (cellFormats != null)
				fieldOption.setCellFormat(cellFormats[k]);

			option = options.length > k ? options[k] : "";

			// 如果有选项配置
			if (!"".equals(option.trim()))
				fieldOption.setOptions(optionsToMap(option));
			
			fieldOptions.put(key, fieldOption);
		}
		
		return fieldOptions;
	}

	/**
	 * Splits on '$' and then on the first '=', so "a=1$b=x=y" gives {a=1, b=x=y}; entries without
	 * '=' are dropped.
	 */
	private static Map<String, String> gridParametersToMap(String gridParameters) throws UnsupportedEncodingException {
		String[] arr = gridParameters.split("\\$");

		Map<String, String> map = new HashMap();
		String[] kv;
		for (int i = 0; i < arr.length; i++) {
			kv = arr[i].split("=", 2);
			if (kv.length >= 2) {
				// On a server type of TOMCAT, each value is re-decoded from its ISO-8859-1 bytes
				// as GBK.
				if(SystemConfig.getWebServerType().trim().equalsIgnoreCase("TOMCAT"))
					kv[1] = new String(kv[1].getBytes("ISO-8859-1"), "GBK");					
				
				map.put(kv[0], kv[1]);
			}
		}

		return map;
	}

}
