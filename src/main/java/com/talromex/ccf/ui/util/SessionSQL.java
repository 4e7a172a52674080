package com.talromex.ccf.ui.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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
		synchronized (session) {
			Set<String> registered = (Set<String>) session.getAttribute(KEY);
			if (registered == null) {
				registered = Collections.synchronizedSet(new HashSet<String>());
				session.setAttribute(KEY, registered);
			}
			registered.add(sql);
		}
	}

	/**
	 * 文本是否由本会话的标签登记过
	 */
	public static boolean isRegistered(HttpServletRequest request, String sql) {
		HttpSession session = request.getSession(false);
		if (session == null || sql == null)
			return false;
		Set<String> registered = (Set<String>) session.getAttribute(KEY);
		return registered != null && registered.contains(sql);
	}
}
