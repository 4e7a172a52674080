package com.talromex.cc.ccf.request.context;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;

/**
 * @文件名： RequestContext.java
 * 
 * @功能描述： RequestContext类使用来传递当前request所含信息的。这些信息包括客户端提交的参数，
 *             程序所处的上下文对象，http会话，同时还有用户设置的信息组。
 * 
 *             enwave ccf框架实现了上下文相关对象的传递与存放，这样不仅避免了无谓的new动作，
 *             同时也避免了线程安全问题，提供了大量getXXX，setXXX等方法。
 * 
 */
public final class RequestContext {

	/**
	 * session的hashKey.
	 */
	public static final String SESSION = "com.talromex.request.RequestContext.session";

	/**
	 * application的hashKey.
	 */
	public static final String APPLICATION = "com.talromex.request.RequestContext.application";

	/**
	 * cookie的hashKey.
	 */
	public static final String COOKIE = "com.talromex.request.RequestContext.cookie";

	/**
	 * 请求参数的hashKey.
	 */
	public static final String PARAMETER = "com.talromex.request.RequestContext.parameter";

	/**
	 * http请求的hashKey.
	 */
	public static final String HTTP_REQUEST = "com.talromex.request.RequestContext.http_request";

	/**
	 * http响应的hashKey
	 */
	public static final String HTTP_RESPONSE = "com.talromex.request.RequestContext.http_response";

	/**
	 * http会话的hashKey
	 */
	public static final String HTTP_SESSION = "com.talromex.request.RequestContext.http_session";

	/**
	 * 程序上下文的hashKey.
	 */
	public static final String SERVLET_CONTEXT = "com.talromex.request.RequestContext.servlet_context";

	/**
	 * One context per thread. initialValue supplies an empty one the first time a thread calls
	 * get().
	 */
	private static ThreadLocal requestContext = new RequestContextThreadLocal();

	/**
	 * One map holds String keys from the constants above and Class keys from setBean(). The two
	 * key types never collide.
	 */
	private Map context;

	/**
	 * Constructing an instance binds it to the calling thread, replacing whatever context that
	 * thread held.
	 */
	RequestContext(Map context) {
		this.context = context;
		requestContext.set(this);
	}

	/**
	 * set会话对象.
	 * 
	 * @param sessionMap
	 *            会话对象散列表
	 */
	@SuppressWarnings("unchecked")
	void setSession(Map sessionMap) {
		put(SESSION, sessionMap);
	}

	/**
	 * 返回程序的会话对象.
	 * 
	 * @return 程序的会话对象
	 */
	public Map getSession() {
		return (Map) context.get(SESSION);
	}

	/**
	 * set cookie对象.
	 * 
	 * @param cookieMap
	 *            cookie对象的散列表
	 */
	@SuppressWarnings("unchecked")
	void setCookie(Map cookieMap) {
		put(COOKIE, cookieMap);
	}

	/**
	 * 获取cookie对象.
	 * 
	 * @return cookie对象
	 */
	public Map getCookie() {
		return (Map) context.get(COOKIE);
	}

	/**
	 * set整个请求参数对象.
	 * 
	 * @param parameterMap
	 */
	@SuppressWarnings("unchecked")
	void setParameter(Map parameterMap) {
		put(PARAMETER, parameterMap);
	}

	/**
	 * 获取请求对象.
	 * 
	 * @return 程序请求对象，是个散列表
	 */
	public Map getParameter() {
		return (Map) context.get(PARAMETER);
	}

	/**
	 * set http请求对象
	 * 
	 * @param request
	 * 
	 */
	void setHttpRequest(HttpServletRequest request) {
		put(HTTP_REQUEST, request);
	}

	/**
	 * 获取 http请求对象
	 * 
	 * @return
	 */
	public final HttpServletRequest getHttpRequest() {
		return (HttpServletRequest) context.get(HTTP_REQUEST);
	}

	/**
	 * set 上下文对象
	 * 
	 * @param servletContext
	 *            程序上下文对象
	 */
	void setServletContext(ServletContext servletContext) {
		put(SERVLET_CONTEXT, servletContext);
	}

	/**
	 * 获取上下文对象
	 * 
	 * @return servletContext 程序上下文对象
	 */
	public final ServletContext getServletContext() {
		return (ServletContext) context.get(SERVLET_CONTEXT);
	}

	/**
	 * set http响应对象
	 * 
	 * @param response
	 *            http响应对象
	 */
	void setHttpResponse(HttpServletResponse response) {
		put(HTTP_RESPONSE, response);
	}

	/**
	 * 获取http响应对象
	 * 
	 * @return 响应对象
	 */
	public final HttpServletResponse getHttpResponse() {
		return (HttpServletResponse) context.get(HTTP_RESPONSE);
	}

	/**
	 * 获取http会话对象
	 * 
	 * @return http会话对象
	 */
	public final HttpSession getHttpSession() {
		// Always returns a session, creating one if the request has none.
		HttpSession session = getHttpRequest().getSession();
		if (session == null) {
			session = getHttpRequest().getSession(true);
		}
		return session;
	}

	/**
	 * set 程序应用散列表
	 * 
	 * @param applicationMap
	 *            程序应用散列表
	 */
	@SuppressWarnings("unchecked")
	void setApplication(Map applicationMap) {
		put(APPLICATION, applicationMap);
	}

	/**
	 * 获取 程序应用散列表
	 * 
	 * @return 程序应用散列表
	 */
	public final Map getApplication() {
		return (Map) context.get(APPLICATION);
	}

	/**
	 * set 用户池
	 * 
	 * @param key
	 * @param bean
	 */
	public final void setBean(Class<?> key, Object bean) {
		// Keyed by the Class object, so there is one bean per type. A second call with the same
		// class replaces the first.
		this.context.put(key, bean);
	}

	/**
	 * 获取 用户池
	 * 
	 * @param key
	 * @return
	 */
	public final Object getBean(Class<?> key) {
		return this.context.get(key);
	}

	/**
	 * 获取当前操作用户(登录用户).
	 * 
	 * @return 当前操作用户
	 */
	public final String getCurrentOperator() {
		// Requires an authenticated request, because getUserPrincipal() returns null when no user
		// is logged in.
		return getHttpRequest().getUserPrincipal().getName();
	}

	/**
	 * 从request对象中获取请求参数并构造成bean对象.
	 * 
	 * @param object
	 *            有html标签的每一个 name属性构造的POJO
	 * @throws IllegalAccessException
	 *             当前访问异常
	 * @throws InvocationTargetException
	 *             调用目标异常
	 */
	public final void populateBeanFromHttpRequestParameter(Object object)
			throws IllegalAccessException, InvocationTargetException {
		// BeanUtils copies only keys that match writable bean properties and ignores the rest. If
		// the map was never set, nothing is copied.
		BeanUtils.populate(object, getParameter());
	}

	/**
	 * 从session中获取请求参数并构造成bean对象.
	 * 
	 * @param object
	 *            有session及name属性构造的POJO
	 * @throws IllegalAccessException
	 *             当前访问异常
	 * @throws InvocationTargetException
	 *             调用目标异常
	 */
	public final void populateBeanFromHttpRequestSessionAttr(Object object)
			throws IllegalAccessException, InvocationTargetException {
		BeanUtils.populate(object, getSession());
	}

	/**
	 * 从程序应用参数池中获取请求参数并构造成bean对象.
	 * 
	 * @param object
	 *            有application及name属性构造的POJO
	 * @throws IllegalAccessException
	 *             当前访问异常
	 * @throws InvocationTargetException
	 *             调用目标异常
	 */
	public final void populateBeanFromApplicationAttr(Object object)
			throws IllegalAccessException, InvocationTargetException {
		BeanUtils.populate(object, getApplication());
	}

	/**
	 * 键值对表示
	 * 
	 * @param key 当前值的键
	 * @param value 值
	 */
	@SuppressWarnings("unchecked")
	private void put(String key, Object value) {
		context.put(key, value);
	}

	/**
	 * initialValue is used only while a thread has no value set. After clear() stores null, get()
	 * returns null, not a new context.
	 */
	@SuppressWarnings("unchecked")
	private static class RequestContextThreadLocal extends ThreadLocal {

		@Override
		protected Object initialValue() {
			return new RequestContext(new HashMap<String, Object>());
		}

	}

	/**
	 * 获取当前线程绑定的request context.
	 * 
	 * @return RequestContext
	 */
	final static RequestContext getContext() {
		return (RequestContext) requestContext.get();
	}

	/**
	 * 清除当前对象.
	 */
	public final void clear() {
		// Leaves null in this thread's slot, so getContext() returns null until a new
		// RequestContext is constructed on the thread.
		requestContext.set(null);
	}
}
