/*
 * Checked exception signalling that a request failed validation.
 */
package com.talromex.ccf.web.request;

/**
 * 请求验证失败异常，由RequestWorker.validate抛出
 */
public class ValidationException extends Exception
{
    private static final long serialVersionUID = 1L;

}
