/*
 * Extends Hibernate's Configuration so a session factory can be built for a chosen data source.
 * Each constructor that takes arguments loads /hibernate.cfg.xml and then overrides the dialect.
 * It also sets either the JDBC connection settings or a JNDI data source name.
 */
package com.talromex.ccf.orm.hibernate;

import com.talromex.ccf.env.LoggerUtil;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.eap.core.config.SystemConfig;

import org.hibernate.HibernateException;
import org.hibernate.cfg.Configuration;

/**
 * 
 * 重载hibernate的Configuration类，动态加入数据源的信息
 */
public class HibernateConfiguration extends Configuration {
	
	private String CONFIG_FILE_LOCATION = "/hibernate.cfg.xml";	//hibernate配置文件名称

	/**
	 * Leaves the configuration empty; configure must be called before a factory is built, as the
	 * default DynamicSessionFactory constructor does.
	 */
	public HibernateConfiguration(){
	
	}
	
	/**
	 * 
	 * @param dialect 动态提供数据源的dialect
	 * @param config 动态提供数据源的数据库连接信息
	 */
	public HibernateConfiguration(String dialect, DataSourceConfig config){
		
		try{
			super.configure(CONFIG_FILE_LOCATION);
			super.setProperty("hibernate.dialect", dialect);
			super.setProperty("hibernate.connection.url", config.getUrl());
			super.setProperty("hibernate.connection.driver_class", config.getDriver());
			super.setProperty("hibernate.connection.username", config.getUser());
			super.setProperty("hibernate.connection.password", config.getPassword());
		}catch (Exception e) {
			LoggerUtil.getLogger(CCFLogger.logger).error("加载配置文件异常: "+e.getMessage(), e);
			throw new RuntimeException("加载配置文件和驱动异常: "+e.getMessage());
		}
	}
	
	/**
	 * 
	 * @param dialect 动态提供数据源的dialect
	 * @param eapDsName 动态提供的数据源的别称
	 * @throws HibernateException
	 */
	public HibernateConfiguration(String dialect, String eapDsName) throws HibernateException {
		super.configure(CONFIG_FILE_LOCATION);
		super.setProperty("hibernate.dialect", dialect);
		// Tomcat exposes resources under java:comp/env/, so a name such as tagDS becomes
		// java:comp/env/tagDS there and java:tagDS on other servers.
		if (SystemConfig.getWebServerType().equalsIgnoreCase("TOMCAT")) {
			super.setProperty("hibernate.connection.datasource", "java:comp/env/" + eapDsName);
		}else {
			super.setProperty("hibernate.connection.datasource", "java:" + eapDsName);
		}		
	}
}
