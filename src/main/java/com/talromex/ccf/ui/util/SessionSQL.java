/*
 * Keeps, per HTTP session, a map from each text a tag gave the page to its parameter values;
 * register fills it, and values and isRegistered only read it.
 */
package com.talromex.ccf.ui.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 标签输出到页面、又随请求送回的SQL语句（及表名、字段名、上传目录）：
 * 标签输出时登记在会话中，服务端只接受本会话登记过的文本
 */
public class SessionSQL {

	private static final String KEY = SessionSQL.class.getName();

	/**
	 * 登记标签交给页面的文本
	 */
	public static void register(HttpSession session, String sql) {
		// The empty array, not null, is what makes isRegistered true for texts that have no
		// parameters.
		register(session, sql, new Object[0]);
	}

	/**
	 * 登记交给页面的SQL语句及语句中?依次对应的参数值
	 */
	public static void register(HttpSession session, String sql, Object[] values) {
		// Locking the session stops two threads from each creating and storing a separate map.
		synchronized (session) {
			Map<String, Object[]> registered = (Map<String, Object[]>) session.getAttribute(KEY);
			if (registered == null) {
				registered = Collections.synchronizedMap(new HashMap<String, Object[]>());
				session.setAttribute(KEY, registered);
			}
			// Registering the same text again replaces its earlier values.
			registered.put(sql, values);
		}
	}

	/**
	 * 文本是否由本会话的标签登记过
	 */
	public static boolean isRegistered(HttpServletRequest request, String sql) {
		return values(request, sql) != null;
	}

	/**
	 * 本会话登记该语句时给出的参数值，未登记的为null
	 */
	public static Object[] values(HttpServletRequest request, String sql) {
		// getSession(false) creates no session, so a request without one has nothing registered.
		HttpSession session = request.getSession(false);
		if (session == null || sql == null)
			return null;
		Map<String, Object[]> registered = (Map<String, Object[]>) session.getAttribute(KEY);
		return registered == null ? null : registered.get(sql);
	}
}
