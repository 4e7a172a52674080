package com.talromex.cc.ccf.service;

/**
 * 服务创建失败异常，同时也是com.talromex.ccf.web.service.ServiceCreationFailException
 */
public class ServiceCreationFailException extends com.talromex.ccf.web.service.ServiceCreationFailException {

	private static final long serialVersionUID = 1L;

	public ServiceCreationFailException(Throwable cause) {
		super(cause);
	}
}
