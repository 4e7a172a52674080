/*
 * Sends a tree request on to TreeDataServlet's shared instance only when getRequestActionName
 * accepts it. Any other request gets a fixed text reply.
 */
package com.talromex.ccf.ui.deptuser;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @description:
 * 部门人员树功能
 */
public class TreeServlet extends HttpServlet {

	private static TreeServlet instance = new TreeServlet();
	public static TreeServlet getInstance() {
		return instance;
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String action = getRequestActionName(request);
		if (action != null) {
			TreeDataServlet.getInstance().doGet(request, response);
		} else {
			try {
				response.getWriter().print("so...what do u want? :)");
			} catch (Exception ignore) {}
		}
	}
	
	/**
	 * An action parameter, when present, wins over the URI. Without one, /ctx/tree/getall yields
	 * getall, the text after the last slash.
	 */
	protected String getRequestActionName(HttpServletRequest request) {
		String actionName = null;
		if (request.getParameter("action") != null) {
			actionName = request.getParameter("action");
		} else {
			actionName = request.getRequestURI();
			actionName = actionName.substring(actionName.lastIndexOf("/")+1);
		}
		// Names are matched by suffix, so xgetall also passes. A non-matching action parameter
		// gives null even when the URI itself would match.
		if(actionName.endsWith("getchild") 
			|| actionName.endsWith("dosearch")
			|| actionName.endsWith("getall")) {
			return actionName;
		}
		return null;
	}
}
