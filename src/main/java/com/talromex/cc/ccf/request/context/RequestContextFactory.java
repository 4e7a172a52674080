/*
 * Builds a RequestContext for one request, filling it with snapshot maps of the request
 * parameters, session attributes, servlet context attributes and cookies, plus the raw request,
 * response and servlet context. Each map is a new HashMap filled at call time, so attributes added
 * to the session or servlet context afterwards do not appear in it. The stored values are the same
 * objects the container holds. getCurrentContext keeps no state in the factory and only reads
 * RequestContext's own static accessor.
 */
package com.talromex.cc.ccf.request.context;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * @文件名： RequestContextFactory.java
 * 
 * @功能描述： 请求上下文工厂（单例）。每个请求开始时构造当前线程的RequestContext，
 *             填入请求参数、会话、程序应用属性、cookie及http请求、响应、程序上下文对象。
 */
public final class RequestContextFactory {

	/* 创建单例 */
	public static final RequestContextFactory TheContextFactory = new RequestContextFactory();

	/**
	 * The private constructor keeps TheContextFactory as the only instance, and the factory holds
	 * no fields.
	 */
	private RequestContextFactory() {
	}

	/**
	 * 构造并绑定当前线程的请求上下文.
	 * 
	 * @param servletContext
	 *            程序上下文对象
	 * @param request
	 *            http请求对象
	 * @param response
	 *            http响应对象
	 * @return 当前线程的请求上下文
	 */
	public RequestContext initRequestContext(ServletContext servletContext,
			HttpServletRequest request, HttpServletResponse response) {
		RequestContext context = new RequestContext(new HashMap<Object, Object>());

		// 请求参数：每个参数取第一个值
		Map<String, String> parameters = new HashMap<String, String>();
		// getParameter returns only the first value of a multi-valued parameter, so ?a=1&a=2
		// stores a -> "1".
		for (Enumeration<?> e = request.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			parameters.put(name, request.getParameter(name));
		}
		context.setParameter(parameters);

		// 会话属性：请求没有会话时为空
		Map<String, Object> session = new HashMap<String, Object>();
		// Passing false avoids creating a session; a request without one leaves the session map
		// empty.
		HttpSession httpSession = request.getSession(false);
		if (httpSession != null) {
			for (Enumeration<?> e = httpSession.getAttributeNames(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				session.put(name, httpSession.getAttribute(name));
			}
		}
		context.setSession(session);

		Map<String, Object> application = new HashMap<String, Object>();
		// Every servlet context attribute is copied by reference as it stands now.
		for (Enumeration<?> e = servletContext.getAttributeNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			application.put(name, servletContext.getAttribute(name));
		}
		context.setApplication(application);

		Map<String, String> cookies = new HashMap<String, String>();
		// getCookies returns null when the request carries no cookies; with duplicate cookie names
		// the later cookie overwrites the earlier one.
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				cookies.put(cookie.getName(), cookie.getValue());
			}
		}
		context.setCookie(cookies);

		context.setHttpRequest(request);
		context.setHttpResponse(response);
		context.setServletContext(servletContext);
		return context;
	}

	/**
	 * 获取当前线程绑定的请求上下文.
	 * 
	 * @return RequestContext，clear()之后为null
	 */
	public RequestContext getCurrentContext() {
		// Returns whatever RequestContext.getContext holds; the factory keeps no reference to the
		// contexts it has built.
		return RequestContext.getContext();
	}
}
