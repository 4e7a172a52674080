/*
 * Builds and serves mock requests against one DispatchServiceServlet kept in static fields. The
 * first request call loads the Spring web application context from src/main/webapp and initialises
 * the servlet under the name ccftag; later calls reuse both. Requests are POSTs whose URI, context
 * path, servlet path and path info follow that mapping. service and call use the servlet, so
 * request must have been called first.
 */
package com.talromex.ccf.web;

import com.talromex.ccf.web.servlet.DispatchServiceServlet;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;

/**
 * Calls the gateway, DispatchServiceServlet, at /eaptag2/ccftag as web.xml maps it.
 */
public class Gateway {

	private static MockServletContext context;

	private static DispatchServiceServlet servlet;

	public static synchronized MockHttpServletRequest request(String pathInfo) throws Exception {
		// The method is synchronized so concurrent first calls cannot both build the context and
		// the servlet.
		if (servlet == null) {
			context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
			new ContextLoader().initWebApplicationContext(context);
			servlet = new DispatchServiceServlet();
			servlet.init(new MockServletConfig(context, "ccftag"));
		}
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/eaptag2/ccftag"
				+ (pathInfo == null ? "" : pathInfo));
		request.setContextPath("/eaptag2");
		request.setServletPath("/ccftag");
		request.setPathInfo(pathInfo);
		return request;
	}

	/**
	 * servlet stays null until request has been called once.
	 */
	public static MockHttpServletResponse service(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	public static String call(MockHttpServletRequest request) throws Exception {
		// Only the response body is kept; status and headers are dropped.
		return service(request).getContentAsString();
	}
}
