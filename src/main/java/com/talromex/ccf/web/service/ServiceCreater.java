/*
 * Picks one of three service factories by a service type string and returns what it creates,
 * through one lazily created shared instance.
 */
package com.talromex.ccf.web.service;

import com.talromex.ccf.web.service.bean.BeanServiceFactory;
import com.talromex.ccf.web.service.esb.EsbServiceFactory;
import com.talromex.ccf.web.service.form.FormServiceFactory;

public class ServiceCreater
{
    private static ServiceCreater serviceCreate = null;

    private ServiceFactory beanFactory = new BeanServiceFactory();

    private ServiceFactory esbFactory  = new EsbServiceFactory();

    private ServiceFactory formFactory = new FormServiceFactory();

    public Object get(String serviceName, String serviceType) {
        Object serviceInstance = null;
        // The constants are the receivers of equals, so a null type is fine; any type other than
        // ESB or FORM, null and BEAN included, goes to the bean factory.
        if (ServiceFactory.ESB.equals(serviceType))
            serviceInstance = esbFactory.getService(serviceName);
        else if (ServiceFactory.FORM.equals(serviceType))
            serviceInstance = formFactory.getService(serviceName);
        else
            serviceInstance = beanFactory.getService(serviceName);
        return serviceInstance;
    }

    public static ServiceCreater getInstanse() {
        // Created on the first call; later calls return that same object.
        if (null == serviceCreate)
            serviceCreate = new ServiceCreater();
        return serviceCreate;
    }
}
