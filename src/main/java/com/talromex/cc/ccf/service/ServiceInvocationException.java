package com.talromex.cc.ccf.service;

/**
 * 服务调用异常，同时也是com.talromex.ccf.web.service.ServiceInvocationException
 */
public class ServiceInvocationException extends com.talromex.ccf.web.service.ServiceInvocationException {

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
