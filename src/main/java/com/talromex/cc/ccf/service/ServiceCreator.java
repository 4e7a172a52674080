/*
 * Finds the service object for the current request. initServiceRepository must run first: it
 * stores one DefaultServiceRepository in the servlet context under WEB_CONTEXT_KEY.
 * getServiceRepository later reads that repository back through the current request context.
 * getServiceObject then asks it for the service named in the request path.
 */
package com.talromex.cc.ccf.service;

import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.cc.ccf.service.repository.DefaultServiceRepository;
import com.talromex.cc.ccf.service.repository.ServiceRepository;
import com.talromex.ccf.log.CCFLogger;

import javax.servlet.ServletContext;

public class ServiceCreator {

	public static final ServiceCreator TheServiceCreator = new ServiceCreator();

	private ServiceCreator() {
	}

	public Object getServiceObject() {
		return getServiceRepository().get(getServiceIdentifier());
	}

	public void initServiceRepository(ServletContext servletContext) {
		// A repository is created only when none is stored, so repeated calls keep the first one.
		if (servletContext.getAttribute(ServiceRepository.WEB_CONTEXT_KEY) == null) {
			CCFLogger.logger.info("Initialize the service repository");
			ServiceRepository repository = new DefaultServiceRepository(
					servletContext);
			servletContext.setAttribute(
					ServiceRepository.WEB_CONTEXT_KEY, repository);
		}
	}
	
	public ServiceRepository getServiceRepository() {
		ServletContext context = RequestContextFactory.TheContextFactory
				.getCurrentContext().getServletContext();
		Object repository = context
				.getAttribute(ServiceRepository.WEB_CONTEXT_KEY);
		// Null here means initServiceRepository has not yet stored a repository in this servlet
		// context.
		if (repository == null) {
			return null;
		}
		if (!(repository instanceof ServiceRepository)) {
			throw new IllegalStateException(
					"context attribute is not of type : ServiceRepository "
							+ repository);
		}
		return (ServiceRepository) repository;
	}

	private String getServiceIdentifier() {
		String pathInfo = RequestContextFactory.TheContextFactory
				.getCurrentContext().getHttpRequest().getPathInfo();
		// Takes the last path segment and keeps the part before its first hyphen, so
		// "/rpc/orderService-list" gives "orderService". A segment with no hyphen is used whole.
		String serviceMethodPair = pathInfo.substring(pathInfo.lastIndexOf("/") + 1);
		return serviceMethodPair.split("-")[0];
	}
}
