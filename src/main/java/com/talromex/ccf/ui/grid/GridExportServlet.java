/*
 * Handles every HTTP method through service. It turns off caching, picks the download file name,
 * and copies all request parameters into a map. GridExcelGenerator.generate turns that map into a
 * workbook file and returns its path, which is streamed back as an attachment. The file is deleted
 * afterwards, even when the copy fails.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.log.CCFLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.FileCopyUtils;

/**
 * 导出GT表格数据到Excel的外界接口(GET/POST)
 */
public class GridExportServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// 禁用缓存
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		// Expires 0 is a date in the past, so the response counts as already expired.
		response.setDateHeader("Expires", 0);
		//获取设置文件名称(中文转码)
		String expFileName = request.getParameter("expFileName");
		if (expFileName == null || "".equals(expFileName)) {
			// "grid.xls" is used when no name is sent or it is empty.
			expFileName = "grid.xls";
		}
		// The GBK bytes are repackaged as ISO-8859-1 characters so a Chinese name passes through
		// the header byte for byte.
		expFileName = new String(expFileName.getBytes("GBK"), "ISO8859_1");
		//表格导出参数(head, field, headNeedExport, headFieldOptions, gridDataProvider, gridParameters ...)
		Map<String, String> params = new HashMap<String, String>();
		Iterator it = request.getParameterMap().keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			// getParameter keeps only the first value of each parameter.
			params.put(key, request.getParameter(key));
		}
		String fileName;
		try {
			fileName = GridExcelGenerator.generate(params, request);
		} catch (Exception e) {
			CCFLogger.logger.error(e, e);
			throw new ServletException("导出表格数据失败: " + e.getMessage(), e);
		}
		//以流的形式下载文件
		response.setContentType("application/x-msdownload;charset=GBK");
		response.setHeader("Content-disposition", "attachment; filename=" + expFileName);
		try {
			// Spring's FileCopyUtils.copy closes both streams when it finishes.
			FileCopyUtils.copy(new FileInputStream(fileName), response.getOutputStream());
		} finally {
			// The delete sits in finally, so the generated file is removed even when the client
			// aborts the download.
			new File(fileName).delete();
		}
	}
}
