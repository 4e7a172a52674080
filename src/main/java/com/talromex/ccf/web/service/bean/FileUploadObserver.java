/*
 * Reports upload progress by writing the session's "Guage" attribute into the response; one shared
 * instance serves every caller, as it keeps no state of its own.
 */
package com.talromex.ccf.web.service.bean;

import com.talromex.ccf.log.CCFLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileUploadObserver
{
    public static FileUploadObserver observer = null;

    public synchronized static FileUploadObserver getInstance() {
        if (observer == null) {
            observer = new FileUploadObserver();
        }
        return observer;
    }

    public void processRequest(HttpServletRequest request, HttpServletResponse response) {
        try {
            // With no upload running the attribute is absent, and print(Object) writes the text
            // "null".
            response.getWriter().print(request.getSession().getAttribute("Guage"));
        }
        catch (Exception ex) {
            CCFLogger.logger.error(ex, ex);
        }
    }
}
