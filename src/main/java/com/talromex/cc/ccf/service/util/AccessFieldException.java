/*
 * Service invocation error for failed field access. Each of its constructors only passes the
 * message and cause on to the superclass.
 */
package com.talromex.cc.ccf.service.util;

import com.talromex.ccf.web.service.ServiceInvocationException;

public class AccessFieldException extends ServiceInvocationException {

	private static final long serialVersionUID = -4727126214195136992L;

	public AccessFieldException() {
	}

	public AccessFieldException(String message, Throwable cause) {
		super(message, cause);
	}

	public AccessFieldException(String message) {
		super(message);
	}

	public AccessFieldException(Throwable cause) {
		super(cause);
	}
}
