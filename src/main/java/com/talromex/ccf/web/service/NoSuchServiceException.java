/*
 * Unchecked exception for a service that cannot be found, carrying either a message or the cause.
 */
package com.talromex.ccf.web.service;

/**
 * 找不到服务异常
 */
public class NoSuchServiceException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public NoSuchServiceException(String message) {
        super(message);
    }

    public NoSuchServiceException(Throwable cause) {
        super(cause);
    }
}
