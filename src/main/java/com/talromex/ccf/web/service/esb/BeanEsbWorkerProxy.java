/*
 * Serves a request by taking a component id from the request path and looking it up in the
 * PicoContainer. It passes the component a map of request parameters together with the request,
 * and writes the String it returns to the response.
 */
package com.talromex.ccf.web.service.esb;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.Component;
import com.talromex.ccf.pico.PicoContainer;
import com.talromex.ccf.web.request.RequestWorker;
import com.talromex.ccf.web.request.ValidationException;
import com.talromex.ccf.web.service.ServiceInvocationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BeanEsbWorkerProxy implements RequestWorker {

	public void processRequest(HttpServletRequest request,
			HttpServletResponse response) {
		try{
			String path=request.getPathInfo();
			// Drops the first five characters of the path info, e.g. "/esb/orderSvc" gives
			// "orderSvc"; a shorter or null path throws and ends up as ServiceInvocationException.
			String componentId=path.substring(5);
			Map<String,Object> parameters=new HashMap<String,Object> ();
			Iterator iterator=request.getParameterMap().keySet().iterator();
			String key=null;
			while(iterator.hasNext()){
				// Only the first value of a repeated parameter is kept.
				key=(String)iterator.next();
				if(key!=null)
					parameters.put(key,((Object[])request.getParameterMap().get(key))[0]);
			}
			Component component=PicoContainer.getInstance().getComponent(componentId);
			// The component's result is cast to String, so it must return a String or null.
			String ret=(String)component.invoke(new Object[]{parameters},request);
			response.getWriter().print(ret);
		}catch(Exception ex){
			CCFLogger.logger.error(ex,ex);
			throw new ServiceInvocationException(ex);
		}

	}

	/**
	 * Has an empty body, so every request passes validation.
	 */
	public void validate(HttpServletRequest req, HttpServletResponse resp)
			throws ValidationException {

	}

}
