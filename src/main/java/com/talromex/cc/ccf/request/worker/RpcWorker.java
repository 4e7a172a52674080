/*
 * Serves one RPC call. processRequest asks getService for the target object, which SpringWorker
 * overrides; if that lookup throws a RuntimeException, the exception is written back as JSON and
 * nothing is invoked. Otherwise invoke decodes the body as UTF-8 and reads it as an XStream list
 * of arguments. It picks a public method by the name after the last '-' in the current request's
 * path info and by the argument count, calls it, and writes the JSON of the result. A thrown
 * exception is written in the same way as the result. The method name is read through the thread's
 * RequestContext, so a context must be available while invoke runs.
 */
package com.talromex.cc.ccf.request.worker;

import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.cc.ccf.request.protocal.XStreamProxy;
import com.talromex.cc.ccf.service.ServiceCreator;
import com.talromex.cc.ccf.service.invoker.Invokable;
import com.talromex.cc.ccf.service.invoker.JsonProxy;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.web.request.AbstractRequestWorker;
import com.talromex.ccf.web.request.ValidationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @文件名： RpcWorker.java
 * 
 * @功能描述： RPC远程调用工作者。
 * 
 * 路径 /rpc/服务名-方法名：服务取自服务仓库（buffalo-service.properties 及 RpcServiceConfigurer），
 * post的正文是XStream写出的参数列表（list），可为空；结果由JsonProxy包装为rpc-reply输出，失败时为rpcfault。
 */
public class RpcWorker extends AbstractRequestWorker implements Invokable {

    /**
     * Accepts every request; no validation is done.
     */
    public void validate(HttpServletRequest request, HttpServletResponse response)
            throws ValidationException {
    }

    public void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        Object service = null;
        try {
            // A failed lookup is answered with the JSON of the exception instead of propagating to
            // the container.
            service = getService();
        }
        catch (RuntimeException e) {
            CCFLogger.logger.error(e, e);
            response.getWriter().print(JsonProxy.TheJsonProxy.toJson(e));
            return;
        }
        invoke(service, request.getInputStream(), response.getWriter());
    }

    /**
     * 取当前路径所指的服务对象.
     */
    protected Object getService() {
        return ServiceCreator.TheServiceCreator.getServiceObject();
    }

    public void invoke(Object service, InputStream requestContent, Writer responseContent) {
        // The body is always decoded as UTF-8, whatever encoding the request declares.
        invoke(service, new InputStreamReader(requestContent, Charset.forName("UTF-8")), responseContent);
    }

    public void invoke(Object service, Reader requestContent, Writer responseContent) {
        Object result = null;
        try {
            // A missing context or null path info raises NullPointerException here, which the
            // catch below turns into the reply.
            String pathInfo = RequestContextFactory.TheContextFactory.getCurrentContext().getHttpRequest()
                    .getPathInfo();
            // For "/calc-add" this gives "add"; with no '-' lastIndexOf is -1, so "/calc" yields
            // the whole "/calc".
            String methodName = pathInfo.substring(pathInfo.lastIndexOf('-') + 1);
            Object[] args = readArguments(requestContent);
            Method method = null;
            // Only the name and the argument count are compared. Among same-arity overloads the
            // last one in getMethods order wins, and a wrong argument type fails later in
            // method.invoke with IllegalArgumentException, which is caught below.
            for (Method m : service.getClass().getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
                    method = m;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException("No such method: " + service.getClass().getName() + "."
                        + methodName);
            }
            result = method.invoke(service, args);
        }
        catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the reply carries the exception the service itself
            // threw.
            result = e.getTargetException();
        }
        catch (Exception e) {
            result = e;
        }
        // Errors are logged but are still serialized as the reply; JsonProxy decides how a
        // Throwable is written.
        if (result instanceof Throwable) {
            CCFLogger.logger.error(result, (Throwable) result);
        }
        // A failure while writing the reply is only logged; the caller gets no exception.
        try {
            responseContent.write(JsonProxy.TheJsonProxy.toJson(result));
            responseContent.flush();
        }
        catch (IOException e) {
            CCFLogger.logger.error(e, e);
        }
    }

    /**
     * 读取参数：空的正文没有参数.
     */
    private Object[] readArguments(Reader requestContent) throws IOException {
        // mark(1), read and reset detect an empty body without consuming anything. After reset,
        // XStream sees the text from its first character.
        BufferedReader reader = new BufferedReader(requestContent);
        reader.mark(1);
        if (reader.read() < 0) {
            return new Object[0];
        }
        reader.reset();
        // The body must deserialize to a List; any other type throws ClassCastException, which
        // invoke returns as a fault reply.
        return ((List<?>) XStreamProxy.fromXML(reader)).toArray();
    }
}
