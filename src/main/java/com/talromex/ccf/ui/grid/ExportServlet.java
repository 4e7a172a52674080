/*
 * Serves a spreadsheet download of grid data for a GET request. The query comes from a cookie
 * named SQL and the column layout from request parameters. The query must be one registered for
 * this session through SessionSQL before ExportDAO writes its rows into a fresh temp file under
 * the EAP home's temp directory. That file is then streamed back as an attachment and deleted
 * whether or not streaming succeeds. If the export itself fails, the error message is written into
 * a script tag instead and the file is deleted.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.util.JavaEscape;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.eap.core.config.SystemConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导出Excle页面数据外界接口
 */
public class ExportServlet extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// 禁用缓存
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
        //页面上的是否有校验列
        String hasCheckedColumn = request.getParameter("hasCheckedColumn");
        //获取设置文件名称
		String expFileName = request.getParameter("expFileName");		
		if (expFileName == null || "".equals(expFileName)) {
			// A missing or empty name falls back to grid.xls.
			expFileName = "grid.xls";
		}
		//文件名中文转码
		expFileName=new String(expFileName.getBytes("GBK") , "ISO8859_1");   
		//定义文件名（每次导出各用一个临时文件，下载后删除）
		String fileName = File.createTempFile("grid", ".xls", new File(SystemConfig.getEAPHome() + "/temp")).getPath();
        // SQL starts empty rather than null, so when no SQL cookie is present it is the empty
        // string that reaches the registration check below.
        String SQL="";
        //SQL通过cookie获取（解码~~）
        Cookie[] cookie = request.getCookies();
        // If several cookies are named SQL, the last one wins; after unescaping, the full-width
        // plus, the full-width percent and the ◎ sign are mapped back to +, / and @.
        for (int i = 0; i < cookie.length; i++) {
            System.out.println("[" + i +"] >>> " + cookie[i].getValue());
            if(cookie[i].getName().equals("SQL"))
                SQL = JavaEscape.unescape(cookie[i].getValue()).replaceAll("＋", "+").replaceAll("％", "/").replaceAll("◎", "@");       
        }
        // Only the literal text "null" skips the export; the temp file, created empty, is then
        // streamed under the requested name.
        if (SQL == null || SQL.equals("null")){
            System.out.println("SQL = null");
        }else{
            System.out.println("Download SQL: " + SQL);
            System.out.println("hasCheckedColumn: " + hasCheckedColumn);
            //  清空缓冲区
            response.reset();
            //获取页面头部信息，如：<column name="流水号" field="JLSH" max_len="50" editoroptions="int" EType='INT' align="right" width="100">JLSH</column>
        	String headStr = request.getParameter("head");
        	// 标题编码转换
        	headStr = URLDecoder.decode(headStr,"utf-8");
    		String[] head = headStr.split(",");
    		//解析字段
    		String[] field = request.getParameter("field").split(",");
    		//获取需要导出的列
    		String[] needExport = request.getParameter("headNeedExport").split(",");
    		//获取标题列选项（如行政区划：“44：广州；33：珠海”）
    		String[] options = request.getParameter("headFieldOptions").split("\\|");
    		//获取应用名称
    		String module = request.getParameter("module");
    		//获取数据源名称
    		String dsName = request.getParameter("dataSourceName");
    		//获取页面导出后的处理类
    		String exportHandler = request.getParameter("exportHandler");
    		CCFLogger.logger.info("Download module=" + request.getParameter("module"));
     		CCFLogger.logger.info("Download head=" + headStr);
     		CCFLogger.logger.info("Download field=" + request.getParameter("field"));
     		CCFLogger.logger.info("Download dataSourceName=" + request.getParameter("dataSourceName"));
     		CCFLogger.logger.info("Download exportHandler=" + exportHandler);
    		
    		
            // The registration check runs before anything else, so a query not handed to this
            // session's page never executes; the bound values stored with that query are passed to
            // ExportDAO.
            try {
        		//只导出本会话中交给页面的SQL
        		if(!SessionSQL.isRegistered(request, SQL))
        			throw new IllegalArgumentException("导出的SQL语句未经登记");
        		//表格数据DB到Excel实现类
        		ExportDAO excelExport = new ExportDAO();
        		excelExport.setValues(SessionSQL.values(request, SQL));
        		if(exportHandler != null && exportHandler.length() > 0) {
        			// The class is loaded with initialize set to false and checked against
        			// GridExportHandler before newInstance, so no static initializer or
        			// constructor runs for a class outside that interface.
        			Class handlerClass = Class.forName(exportHandler, false, ExportServlet.class.getClassLoader());
        			if(!GridExportHandler.class.isAssignableFrom(handlerClass))
        				throw new ClassCastException("导出处理类须实现GridExportHandler");
        			excelExport.setExportHandler((GridExportHandler)handlerClass.newInstance());
        		}
        		// 导出Excel文件
        		excelExport.dataToExcelFile(module, dsName, SQL,
        				fileName, hasCheckedColumn,head, needExport, field, options);
            } catch (Exception e) {
            	CCFLogger.logger.error(e,e);
            	// The message goes back inside a script tag, the temp file is removed, and return
            	// skips the download section.
            	response.getWriter().println("<script>" + e.getMessage() + "</script>");
            	new File(fileName).delete();
            	return;
            }
        }
           
        //以流的形式下载文件。          
        BufferedInputStream bis = null;  
        BufferedOutputStream bos = null;  
          
        try {  
            // The filename header carries the name whose GBK bytes were repacked as ISO8859_1
            // earlier, which lets a Chinese name pass through the header.
            response.setContentType("application/x-msdownload;charset=GBK");   
            System.out.println(expFileName);
            response.setHeader("Content-disposition","attachment; filename=" + expFileName);   
            	          
            bis = new BufferedInputStream(new FileInputStream(fileName));  
            bos = new BufferedOutputStream(response.getOutputStream());  
            byte[] buff = new byte[2048];  
            int bytesRead;  
            
            // Copies 2048 bytes at a time until read returns -1 at end of file.
            while(-1 != (bytesRead = bis.read(buff, 0, buff.length))) {  
                bos.write(buff, 0, bytesRead);  
            }  
        } catch (Exception e) {  
        	CCFLogger.logger.error(e,e);
        }finally {  
        	if (bis != null)  
                bis.close();  
            if (bos != null)  
                bos.close();  
            // Runs after both streams are closed, including when copying fails partway, so no temp
            // file outlives the request.
            new File(fileName).delete();
        }       
	}
}
