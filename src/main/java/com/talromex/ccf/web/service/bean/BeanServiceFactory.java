/*
 * Makes a service by treating its name as a fully qualified class name and calling the no-argument
 * constructor through reflection, so each call returns a new instance.
 */
package com.talromex.ccf.web.service.bean;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.web.service.NoSuchServiceException;
import com.talromex.ccf.web.service.ServiceCreationFailException;
import com.talromex.ccf.web.service.ServiceFactory;

public class BeanServiceFactory implements ServiceFactory
{
    public Object getService(String serviceName)
        throws NoSuchServiceException, ServiceCreationFailException {
        Object instance = null;
        try {
            instance = Class.forName(serviceName).newInstance();
        }
        catch (InstantiationException e) {
            CCFLogger.logger.error(e, e);
            throw new ServiceCreationFailException(e);
        }
        catch (IllegalAccessException e) {
            CCFLogger.logger.error(e, e);
            throw new ServiceCreationFailException(e);
        }
        catch (ClassNotFoundException e) {
            // A missing class means the name is unknown, so it becomes NoSuchServiceException. The
            // reflection failures above become ServiceCreationFailException.
            CCFLogger.logger.error(e, e);
            throw new NoSuchServiceException(e);
        }
        catch (Exception e) {
            // This general catch has to stay after the specific ones, because Java rejects a
            // subclass catch that follows a catch for its superclass. Any other failure, such as
            // an exception thrown by the constructor, is logged and reported as a creation
            // failure.
            CCFLogger.logger.error(e, e);
            throw new ServiceCreationFailException(e);
        }
        return instance;
    }
}
