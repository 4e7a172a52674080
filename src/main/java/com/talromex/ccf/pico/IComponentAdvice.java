/*
 * Hooks that Component.invoke runs around each method call on a component that implements this
 * interface.
 */
package com.talromex.ccf.pico;

import com.talromex.ccf.web.service.ServiceInvocationException;

import javax.servlet.http.HttpServletRequest;

/**
 * 组件方法调用前后的处理
 */
public interface IComponentAdvice {

	/**
	 * Throwing here stops the component method from running.
	 */
	public void before(HttpServletRequest request) throws ServiceInvocationException;

	public void after(HttpServletRequest request) throws ServiceInvocationException;
}
