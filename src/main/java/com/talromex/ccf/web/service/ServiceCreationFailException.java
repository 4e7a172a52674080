/*
 * Unchecked exception wrapping the cause when a service object cannot be created.
 */
package com.talromex.ccf.web.service;

/**
 * 服务创建失败异常
 */
public class ServiceCreationFailException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ServiceCreationFailException(Throwable cause) {
        super(cause);
    }
}
