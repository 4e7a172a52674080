/*
 * Lets progress polls go through the RequestWorker interface by handing each request to the shared
 * FileUploadObserver.
 */
package com.talromex.ccf.web.service.bean;

import com.talromex.ccf.web.request.RequestWorker;
import com.talromex.ccf.web.request.ValidationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileUploadObserverProxy implements RequestWorker
{

    public void processRequest(HttpServletRequest request, HttpServletResponse response) {
        FileUploadObserver.getInstance().processRequest(request, response);

    }

    /**
     * Left empty, so every request passes validation.
     */
    public void validate(HttpServletRequest request, HttpServletResponse response)
        throws ValidationException {

    }

}
