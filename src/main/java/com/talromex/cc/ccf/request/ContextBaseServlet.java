package com.talromex.cc.ccf.request;

import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.ccf.ui.treegrid.TreeGridServlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base servlet that binds a per-thread request context around each GET or POST, then calls
 * handleRequest() from subclasses. Tree grid requests are answered by TreeGridServlet alone.
 */
public abstract class ContextBaseServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.handle(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.handle(request, response);
	}

	private void handle(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		try {
			// Runs before the context is set up. A tree grid request ends here: the context is not
			// initialized and handleRequest() does not run.
			if (this.handleTreeTagRequest(request, response)) {
				return;
			}
			RequestContextFactory.TheContextFactory.initRequestContext(this
					.getServletContext(), request, response);

			handleRequest();
		} finally {
			// Clearing in finally unbinds the context even when handleRequest() throws, so a
			// pooled thread does not carry it into the next request.
			if (RequestContextFactory.TheContextFactory.getCurrentContext() != null) {
				RequestContextFactory.TheContextFactory.getCurrentContext()
						.clear();
			}
		}
	}

	private boolean handleTreeTagRequest(HttpServletRequest request,
			HttpServletResponse response) throws UnsupportedEncodingException,
			ServletException, IOException {
		String pathInfo = request.getPathInfo();
		if (pathInfo != null && pathInfo.startsWith("/treegrid/TreeGridServlet")) {
			// Must be set before TreeGridServlet reads any parameter, or the container decodes
			// them with its default encoding.
			request.setCharacterEncoding("UTF-8");
			new TreeGridServlet().doGet(request, response);
			return true;
		}
		return false;
	}

	protected abstract void handleRequest() throws ServletException,
			IOException;

}
