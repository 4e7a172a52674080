/*
 * Contract for getting a named service from a source, where DEFAULT and SPRING name the sources.
 */
package com.talromex.cc.ccf.service.defaults;

import com.talromex.ccf.web.service.NoSuchServiceException;
import com.talromex.ccf.web.service.ServiceCreationFailException;

public interface ServiceFactory {

	String DEFAULT = "default";
	String SPRING = "spring";
	
	public Object getService(String serviceName, String source) throws NoSuchServiceException, ServiceCreationFailException;
}
