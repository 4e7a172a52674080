/*
 * Declares the type keys ServiceCreater dispatches on and the one lookup method every factory
 * implements.
 */
package com.talromex.ccf.web.service;

public interface ServiceFactory
{
    public static final String BEAN = "bean";

    public static final String ESB  = "esb";
    
    public static final String FORM  = "form";

    public Object getService(String serviceName)
        throws NoSuchServiceException, ServiceCreationFailException;

}
