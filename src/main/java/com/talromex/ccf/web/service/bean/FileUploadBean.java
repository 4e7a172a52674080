/*
 * Handles a multipart upload: parses the request, checks the target directory is registered in the
 * session, writes each file part there, optionally runs an IUploadImport class named by the form
 * on the last saved file, and writes a success or failure text to the response. Progress flows
 * from the listener into the session attribute "Guage", which FileUploadObserver reads; the
 * attribute is removed once processing ends either way.
 */
package com.talromex.ccf.web.service.bean;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.ccf.web.service.BeanWorker;
import com.talromex.util.string.StringHelper;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileUploadBean extends BeanWorker
{
    private static final int        MAX_SIZE         = 500 * 1024 * 1024;

    private HttpServletRequest      request;

    /**
     * Bound to this bean, so progress updates go to the session of the request given to the
     * constructor.
     */
    private ProgressListener        progressListener = new FileUploadProgressListener(this);

    public FileUploadBean(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void processRequest(HttpServletRequest request, HttpServletResponse response) {
        try {
            // 1、创建一个DiskFileItemFactory工厂
            DiskFileItemFactory factory = new DiskFileItemFactory();
            // 2、创建一个文件上传解析器
            String sizeLimit = request.getParameter("sizeLimit");
            ServletFileUpload upload = new ServletFileUpload(factory);
            // A missing parameter and the literal text "null" both fall back to MAX_SIZE; a
            // non-numeric value throws and ends in the catch block.
            if (sizeLimit == null || sizeLimit.equals("null"))
                sizeLimit = String.valueOf(MAX_SIZE);
            // sizeLimit is read as megabytes: a value of 10 allows 10 * 1024 * 1024 = 10485760
            // bytes.
            upload.setSizeMax(1024 * 1024 * Long.parseLong(sizeLimit));
            upload.setProgressListener(progressListener);

            // 3、使用ServletFileUpload解析器解析上传数据，解析结果返回的是一个List<FileItem>集合，每一个FileItem对应一个Form表单的输入项
            List<FileItem> items = upload.parseRequest(request);
            Iterator<FileItem> i = items.iterator();
            Map<String, String> parameters = getFormField(i);
            // uploadPath is checked against the session in its raw form, before the backslashes
            // are converted below.
            String uploadPath = parameters.get("uploadPath");
            // 只接受本会话中上传标签登记过的上传目录
            if (!SessionSQL.isRegistered(request, uploadPath))
                throw new IllegalArgumentException("无效的上传目录: " + uploadPath);
            uploadPath = uploadPath.replaceAll("\\\\", "/");

            String newFileName = parameters.get("newFileName");

            // A fresh iterator is needed because getFormField has already run the first one to its
            // end.
            i = items.iterator();
            // Ends up as the last file written, or stays null when no file part carries a name.
            File savedFile = null;
            while (i.hasNext()) {
                FileItem fi = i.next();
                if (!fi.isFormField()) {
                    String fileName = fi.getName();
                    if (fileName != null) {
                        CCFLogger.logger.info(fi.getName());
                        // Converting backslashes lets getName strip a client path such as
                        // "C:\docs\a.xls" down to "a.xls".
                        File fullFile = new File(StringHelper.replace(fi.getName(), "\\", "/"));
                        CCFLogger.logger.info(StringHelper.replace(fi.getName(), "\\", "/"));
                        // A name from the form is re-read from its ISO-8859-1 bytes as GBK before
                        // only its last segment is kept.
                        if (newFileName == null || newFileName.equals("null"))
                            newFileName = fullFile.getName();
                        else // 只取文件名部分, 文件保存在上传目录中
                            newFileName = new File(StringHelper.replace(
                                new String(newFileName.getBytes("ISO-8859-1"), "GBK"), "\\", "/")).getName();

                        savedFile = new File(uploadPath, newFileName);
                        CCFLogger.logger.info("savedFile = " + savedFile.getAbsolutePath());
                        fi.write(savedFile);
                    }
                }
            }
            String onCompleteServerSide = parameters.get("onCompleteServerSide");
            IUploadImport onComplete = null;
            if (onCompleteServerSide != null && !onCompleteServerSide.equals("null")) {
                // 不初始化地加载, 只接受IUploadImport的实现类
                onComplete = Class.forName(onCompleteServerSide, false, FileUploadBean.class.getClassLoader())
                    .asSubclass(IUploadImport.class).newInstance();
                // Implementations based on AbstractUploadImport get the request before processFile
                // runs.
                if (onComplete instanceof AbstractUploadImport) {
                    ((AbstractUploadImport) onComplete).setRequest(request);
                }
                // Receives the last saved file, which is null if no file was written.
                onComplete.processFile(savedFile);
            }

            PrintWriter writer = response.getWriter();
            writer.print("文件上传成功");
            // Clearing "Guage" stops a later progress poll from reporting this upload's last
            // value; the catch block does the same.
            request.getSession().removeAttribute("Guage");
        }
        catch (Exception e) {
            request.getSession().removeAttribute("Guage");
            CCFLogger.logger.error(e, e);
            try {
                // A failure to write this error text is ignored, as the request has already
                // failed.
                response.getWriter().print("<script>alert('文件上传处理失败！请查阅日志！')</script>");
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Collects only form fields into a map; a repeated field name keeps its last value, and the
     * iterator is used up.
     */
    private Map<String, String> getFormField(Iterator<FileItem> it) {
        Map<String, String> map = new HashMap<String, String>();
        while (it.hasNext()) {
            FileItem fi = it.next();
            if (fi.isFormField()) {
                map.put(fi.getFieldName(), fi.getString());
            }
        }
        return map;
    }

    /**
     * Stores the fraction as a percentage, so 0.25 is saved as 25.0.
     */
    public void setGuage(double guage) {
        request.getSession().setAttribute("Guage", guage * 100);
    }

    public static void main(String[] args) {
        System.out.print(System.getenv("TEMP"));

    }
}
