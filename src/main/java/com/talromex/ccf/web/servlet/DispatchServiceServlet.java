/*
 * Serves as a gateway servlet. At start-up it builds the service repository and then sets up
 * XStream. For each request it asks WorkerFactory for a worker, sets the content type, validates
 * and then processes the request. When no worker matches, the path prefix picks one of three
 * export or tree servlets to handle the request.
 */
package com.talromex.ccf.web.servlet;

import com.talromex.cc.ccf.request.ContextBaseServlet;
import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.cc.ccf.request.protocal.XStreamProxy;
import com.talromex.cc.ccf.request.worker.WorkerFactory;
import com.talromex.cc.ccf.service.ServiceCreator;
import com.talromex.ccf.ui.deptuser.TreeDataServlet;
import com.talromex.ccf.ui.grid.ExportServlet;
import com.talromex.ccf.ui.grid.GridExportServlet;
import com.talromex.ccf.web.request.RequestWorker;
import com.talromex.ccf.web.request.ValidationException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DispatchServiceServlet extends ContextBaseServlet {

	private static final long serialVersionUID = 7531914733078063390L;

	/**
	 * Set only when a worker handles the request; the fallback servlets are left to set their own.
	 */
	private static final String CONTENT_TYPE = "text/html; charset=GBK";

	public String getServletInfo() {
		return "Center application Gateway Servlet";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		// Must run first, because the following steps read getServletContext(), which depends on
		// the stored config.
		super.init(config);
		// 初始化服务组件仓库，创建服务组件
		initServiceRepository();
		// 初始化 XStream
		initXStream();
	}

	/**
	 * 初始化服务组件仓库
	 */
	protected void initServiceRepository() {
		// 初始化服务组件
		ServiceCreator.TheServiceCreator.initServiceRepository(this.getServletContext());
	}

	/**
	 * 初始化 XStream
	 * 
	 * @throws ServletException
	 */
	protected void initXStream() throws ServletException {
		XStreamProxy proxy = new XStreamProxy(getServletContext());
		proxy.init();
	}

	protected void handleRequest() throws ServletException, IOException {
		try {
			// Request and response come from the current request context, so that context must
			// already be set for this thread when handleRequest is called.
			HttpServletRequest request = RequestContextFactory.TheContextFactory
					.getCurrentContext().getHttpRequest();
			HttpServletResponse response = RequestContextFactory.TheContextFactory
					.getCurrentContext().getHttpResponse();
			
			RequestWorker worker = WorkerFactory.TheWorkerFactory.createWorker(request);
			if (worker != null) {
				// Set before validate and process so it is in place before any output is written.
				response.setContentType(CONTENT_TYPE);
				// A ValidationException thrown here stops processing and is wrapped in a
				// ServletException below.
				worker.validate(request, response);
				worker.processRequest(request, response);
			}else{
				//没有对应的处理者时，按请求路径分别处理
				handleOtherRequest(request,response);
			}
		} catch (ValidationException ex) {
			// 将校验异常转换成ServletException 供web应用处理
			throw new ServletException("Service validation error", ex);
		}
	}
	/**
	 * 其它请求处理
	 * @param request
	 * @param response
	 */
	private void handleOtherRequest(HttpServletRequest request,
			HttpServletResponse response) throws UnsupportedEncodingException, ServletException, IOException {
		String pathInfo=request.getPathInfo();
		
		// Prefixes are checked in order and the first match returns; "/grid/export/x" fails
		// "/export/" and reaches the second check. A path matching none of them gets no output.
		// Each handler is a new instance, called directly for this request only.
		if(pathInfo.startsWith("/export/")){
			new ExportServlet().doGet(request, response);
			return;
		}
		if(pathInfo.startsWith("/grid/export/")){
			new GridExportServlet().service(request, response);
			return;
		}
		if(pathInfo.startsWith("/deptuser/tree/")){
			new TreeDataServlet().doGet(request, response);
			return;
		}
	}
}
