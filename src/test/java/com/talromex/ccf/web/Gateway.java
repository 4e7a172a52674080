package com.talromex.ccf.web;

import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.cc.ccf.request.protocal.XStreamProxy;
import com.talromex.cc.ccf.request.worker.WorkerFactory;
import com.talromex.cc.ccf.service.ServiceCreator;
import com.talromex.ccf.web.request.RequestWorker;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;

/**
 * Calls the gateway at /eaptag2/ccftag the way DispatchServiceServlet does (its init, then for each
 * request ContextBaseServlet's request context, the worker, validate and processRequest), until the
 * servlet itself is built.
 */
public class Gateway {

	private static MockServletContext context;

	static synchronized MockHttpServletRequest request(String pathInfo) throws Exception {
		if (context == null) {
			context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
			new ContextLoader().initWebApplicationContext(context);
			ServiceCreator.TheServiceCreator.initServiceRepository(context);
			new XStreamProxy(context).init();
		}
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/eaptag2/ccftag"
				+ (pathInfo == null ? "" : pathInfo));
		request.setContextPath("/eaptag2");
		request.setServletPath("/ccftag");
		request.setPathInfo(pathInfo);
		return request;
	}

	static String call(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		try {
			RequestContextFactory.TheContextFactory.initRequestContext(context, request, response);
			RequestWorker worker = WorkerFactory.TheWorkerFactory.createWorker(request);
			response.setContentType("text/html; charset=GBK");
			worker.validate(request, response);
			worker.processRequest(request, response);
		} finally {
			if (RequestContextFactory.TheContextFactory.getCurrentContext() != null) {
				RequestContextFactory.TheContextFactory.getCurrentContext().clear();
			}
		}
		return response.getContentAsString();
	}
}
