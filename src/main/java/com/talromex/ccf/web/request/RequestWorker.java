package com.talromex.ccf.web.request;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 请求处理器 请求处理一般分为两阶段,一阶段是请求验证,次阶段则是处理请求. 如果请求验证失败,则抛出验证失败异常. 然后调用请求验证失败处理器.
 */
public interface RequestWorker
{
    /**
     * 验证请求参数有效性
     * 
     * @param request
     * @param response
     * @throws ValidationException
     */
    void validate(HttpServletRequest request, HttpServletResponse response)
        throws ValidationException;

    /**
     * 处理请求
     * 
     * @param request
     * @param response
     * @throws IOException
     */
    void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException;

}
