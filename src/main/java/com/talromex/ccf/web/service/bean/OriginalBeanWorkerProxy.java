/*
 * Serves bean calls: turns request parameters into a map, hands the path info after "/beans" to a
 * new OriginalBeanWorker, and prints the result, sending List results through XStreamProxy as XML
 * and other values as text.
 */
package com.talromex.ccf.web.service.bean;

import com.talromex.cc.ccf.request.protocal.XStreamProxy;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.web.request.RequestWorker;
import com.talromex.ccf.web.request.ValidationException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OriginalBeanWorkerProxy implements RequestWorker
{

    public void processRequest(HttpServletRequest request, HttpServletResponse response) {

        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator it = request.getParameterMap().keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key != null) {
                // Keeps only the first value of a repeated parameter: "?id=1&id=2" stores "1".
                map.put(key, ((Object[]) request.getParameterMap().get(key))[0]);
            }
        }
        CCFLogger.logger.info("OriginalProxy: " + request.getPathInfo());
        OriginalBeanWorker worker = new OriginalBeanWorker(request.getPathInfo()
            .substring("/beans".length()), map);
        Object ret = worker.invoke(request);
        try {
            // A null result prints as "null"; a write failure is only logged.
            response.getWriter().print(ret instanceof List ? XStreamProxy.toXML(ret) : ret);
        }
        catch (IOException ex) {
            CCFLogger.logger.error(ex, ex);
        }
    }

    /**
     * Left empty, so every request passes validation.
     */
    public void validate(HttpServletRequest request, HttpServletResponse response)
        throws ValidationException {

    }

}
