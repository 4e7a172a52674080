package com.talromex.cc.ccf.service.repository;

public interface ServiceRepository {

	public static final String DEFAULT_SERVICES = "/buffalo-service.properties";
	/**
	 * Evaluates to "interface com.talromex.cc.ccf.service.repository.ServiceRepository_WEB_KEY", the
	 * servlet-context attribute name.
	 */
	public static final String WEB_CONTEXT_KEY = ServiceRepository.class
	+ "_WEB_KEY";
	
	/**
	 * 服务注册
	 * 
	 * @param serviceName 服务名
	 * @param sourceFrom 来源
	 * @param def 定义，可以是字段、属性内容
	 */
	void register(String serviceName, String sourceFrom, String def);

	/**
	 * 获取服务
	 * 
	 * @param serviceId 服务标识
	 */
	Object get(String serviceId);

}
