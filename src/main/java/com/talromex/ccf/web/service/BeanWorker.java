/*
 * Handles bean requests whose relative path reads class:method, calling that method on the bean
 * from ServiceCreater with the current request context's parameter map and printing what it
 * returns.
 */
package com.talromex.ccf.web.service;

import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.web.request.AbstractRequestWorker;
import com.talromex.ccf.web.request.ValidationException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Bean工作者：路径 /bean/类名:方法名，bean由ServiceCreater新建，
 * 以请求参数Map调用其方法，输出返回值
 */
public class BeanWorker extends AbstractRequestWorker
{

    /**
     * Accepts every request without checks.
     */
    public void validate(HttpServletRequest request, HttpServletResponse response)
        throws ValidationException {

    }

    public void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException {
        String[] pair = getWorkerRelativePath().split(":");
        Object service = ServiceCreater.getInstanse().get(pair[0], ServiceFactory.BEAN);
        Object result = null;
        try {
            // getMethod finds only a public method whose single parameter is declared exactly as
            // Map.
            Method method = service.getClass().getMethod(pair[1], Map.class);
            result = method.invoke(service, RequestContextFactory.TheContextFactory.getCurrentContext()
                .getParameter());
        }
        catch (Exception e) {
            CCFLogger.logger.error(e, e);
            // Every failure, including an exception thrown by the bean method, is logged and
            // rethrown unchecked.
            throw new ServiceInvocationException(e);
        }
        // A null result prints as the text null.
        response.getWriter().print(result);
    }
}
