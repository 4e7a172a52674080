/*
 * Holds a raw Map of services, which is set through the constructor or setter and read back
 * through the getter.
 */
package com.talromex.cc.ccf.service;

import java.util.Map;

public class RpcServiceConfigurer {
	private Map services;

	public RpcServiceConfigurer() {
	}

	public RpcServiceConfigurer(Map services) {
		this.setServices(services);
	}

	public Map getServices() {
		return services;
	}

	public void setServices(Map services) {
		this.services = services;
	}
}
