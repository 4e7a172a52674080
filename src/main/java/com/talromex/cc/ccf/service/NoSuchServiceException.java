package com.talromex.cc.ccf.service;

/**
 * 找不到服务异常，同时也是com.talromex.ccf.web.service.NoSuchServiceException
 */
public class NoSuchServiceException extends com.talromex.ccf.web.service.NoSuchServiceException {

	private static final long serialVersionUID = 1L;

	public NoSuchServiceException(String message) {
		super(message);
	}

	public NoSuchServiceException(Throwable cause) {
		super(cause);
	}
}
