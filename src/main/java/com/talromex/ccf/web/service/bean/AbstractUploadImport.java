/*
 * Base for server-side upload handlers that keeps the request passed to setRequest for subclasses
 * to read.
 */
package com.talromex.ccf.web.service.bean;

import javax.servlet.http.HttpServletRequest;

/**
 * 上传文件的服务器端处理（onCompleteServerSide）基类，持有上传请求
 */
public abstract class AbstractUploadImport implements IUploadImport
{
    protected HttpServletRequest request;

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }
}
