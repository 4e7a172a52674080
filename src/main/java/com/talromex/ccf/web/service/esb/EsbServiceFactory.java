package com.talromex.ccf.web.service.esb;

import com.talromex.ccf.web.service.NoSuchServiceException;
import com.talromex.ccf.web.service.ServiceCreationFailException;
import com.talromex.ccf.web.service.ServiceFactory;

/**
 * Implements ServiceFactory, but getService returns null for every name and throws neither
 * declared exception.
 */
public class EsbServiceFactory implements ServiceFactory {

	public Object getService(String serviceName) throws NoSuchServiceException,
			ServiceCreationFailException {
		return null;
	}

}
