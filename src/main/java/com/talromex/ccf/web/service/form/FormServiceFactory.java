package com.talromex.ccf.web.service.form;

import com.talromex.ccf.web.service.NoSuchServiceException;
import com.talromex.ccf.web.service.ServiceCreationFailException;
import com.talromex.ccf.web.service.ServiceFactory;

/**
 * Implements ServiceFactory, but getService returns null for every name and throws neither
 * declared exception.
 */
public class FormServiceFactory implements ServiceFactory {

	public Object getService(String serviceName) throws NoSuchServiceException, ServiceCreationFailException {

		return null;
	}

}
