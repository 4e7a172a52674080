/*
 * Extends the basic remote call context with the opencc CallContext and the Customer who made the
 * request.
 */
package com.talromex.ccf.web.service.ctx;

import com.talromex.opencc.CallContext;
import com.talromex.opencc.pico.custmgr.Customer;

public interface ICCFRemoteCallContext extends IRemoteCallContext {
	
	/**
	 * 返回当前调用上下文. 
	 */	
	public CallContext getCallContext() ;
	
	/**
	 * 返回当前请求的主叫用户. 
	 */	
	public Customer getCallingCust() ;

}
