/*
 * Saves the files of a multipart request into the directory named by its uploadPath form field,
 * which this session must have registered through SessionSQL. A first pass over the parsed items
 * collects the form fields, because the directory and the useRandFileName flag arrive in the same
 * body as the files; a second pass writes each file and builds the reply.
 */
package com.talromex.ccf.web.service.bean;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.ccf.web.service.BeanWorker;
import com.talromex.util.string.StringHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 多文件上传：每个文件保存到 uploadPath，useRandFileName 为 true 时以随机文件名（保留扩展名）保存，
 * 成功时输出 "file-name:" 加保存的文件名（多个以逗号分隔），失败时输出错误信息
 */
public class MultiFileUploadBean extends BeanWorker
{

    /**
     * Overrides BeanWorker's handling entirely, so no bean is looked up.
     */
    public void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException {
        try {
            List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
            Map<String, String> parameters = new HashMap<String, String>();
            for (FileItem fi : items) {
                if (fi.isFormField()) {
                    parameters.put(fi.getFieldName(), fi.getString());
                }
            }
            String uploadPath = parameters.get("uploadPath");
            // 只接受本会话中上传标签登记过的上传目录
            if (!SessionSQL.isRegistered(request, uploadPath))
                throw new IllegalArgumentException("无效的上传目录: " + uploadPath);
            StringBuilder names = new StringBuilder();
            for (FileItem fi : items) {
                if (!fi.isFormField()) {
                    // Backslashes become slashes so File.getName keeps only the last segment of a
                    // browser-sent path, e.g. C:\docs\a.txt gives a.txt.
                    String fileName = new File(StringHelper.replace(fi.getName(), "\\", "/")).getName();
                    if ("true".equals(parameters.get("useRandFileName"))) {
                        int dot = fileName.lastIndexOf('.');
                        // Only the last extension is kept: a.tar.gz becomes a random UUID plus
                        // .gz, and a name without a dot gets no extension.
                        fileName = UUID.randomUUID() + (dot < 0 ? "" : fileName.substring(dot));
                    }
                    File savedFile = new File(uploadPath, fileName);
                    CCFLogger.logger.info("savedFile = " + savedFile.getAbsolutePath());
                    fi.write(savedFile);
                    names.append(names.length() > 0 ? "," : "").append(fileName);
                }
            }
            // Two files give file-name:a.txt,b.png; with no files the reply is just file-name:.
            response.getWriter().print("file-name:" + names);
        }
        catch (Exception e) {
            CCFLogger.logger.error(e, e);
            // A missing or unregistered uploadPath also ends here, as an error message in the
            // response.
            response.getWriter().print("文件上传处理失败: " + e.getMessage());
        }
    }
}
