/*
 * Stand-in for the platform's sign-in session registry: sign-in is not part of this project and
 * is not rebuilt here. The user is the one the web container authenticated; no user properties
 * are registered.
 */
package com.talromex.app.session;

import javax.servlet.http.HttpServletRequest;

public class SessionRegister {

	public static final int USERTYPE_OPERATOR = 1;

	public static String getUserId(HttpServletRequest request, String appName) {
		return request.getRemoteUser();
	}

	public static Object getUserProperty(int userType, String userId, String key) {
		return null;
	}
}
