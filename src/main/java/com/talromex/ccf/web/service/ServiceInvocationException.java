/*
 * Unchecked exception for a failed service call; BeanWorker wraps whatever its reflective call
 * throws in it, and the constructors take a message, a cause, both or neither.
 */
package com.talromex.ccf.web.service;

/**
 * 服务调用异常
 */
public class ServiceInvocationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ServiceInvocationException() {
    }

    public ServiceInvocationException(String message) {
        super(message);
    }

    public ServiceInvocationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceInvocationException(Throwable cause) {
        super(cause);
    }
}
