/*
 * Defines what a remote call exposes: the current user's name, a parameter map, a business object
 * and the servlet request.
 */
package com.talromex.ccf.web.service.ctx;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IRemoteCallContext {

	public abstract String getCurrentUser();

	public abstract Map<String, Object> getParameters();
	
	public abstract Object getBizObject();

	public abstract HttpServletRequest getServletRequest();
	
}
