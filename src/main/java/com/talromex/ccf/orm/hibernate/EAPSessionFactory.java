/*
 * Keeps one DynamicSessionFactory per system data source name in a singleton cache. A module name,
 * optionally with a data source alias, is resolved through AppHandle to a system data source name.
 * The factory for that name is built on first request and reused after that. In debug mode the
 * Hibernate configuration is built from the settings that EapDataSourceConfig returns. Otherwise
 * the data source name itself is passed on, and EapDataSourceConfig supplies only the dialect.
 */
package com.talromex.ccf.orm.hibernate;

import com.talromex.ccf.env.LoggerUtil;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.eap.core.app.AppHandle;

import java.util.Hashtable;

/**
 * 
 * 负责创建并管理应用数据库切换类，根据不同应用的不同数据源切换。
 *
 */
public class EAPSessionFactory {

	private static final EAPSessionFactory instance = new EAPSessionFactory();
	private EapDataSourceConfig eapDsconfig = new EapDataSourceConfig();
	/**
	 * Hashtable synchronizes each get and put, but not a lookup followed by a put.
	 */
	private Hashtable<String, DynamicSessionFactory> factoryMap = new Hashtable<String, DynamicSessionFactory>();	

	
	/**
	 * 
	 * @return 创建一个单例
	 */
	public static EAPSessionFactory getInstance() {
		return instance;
	}
	
	/**
	 *  根据指定的应用名称获得指定的DynamicSessionFactory对象
	 * @param moduleName 应用名称
	 */
	public DynamicSessionFactory getSessionFactory( String moduleName) {
		
		// Uses the module's default data source; the two-argument overload falls back to this for
		// an empty alias.
		String eapDsName = AppHandle.getHandle(moduleName).getDatasourceName();
		return instance.getSessionFactoryBySystemDS(eapDsName);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dsName
	 * @return 根据指定的应用名称和数据源别称(非系统数据源)获取对应的SessionFactory
	 */
	public DynamicSessionFactory getSessionFactory( String moduleName, String dsName) {
		
		// An empty alias means the module's default data source.
		if (dsName.equals("")) {			
			return getSessionFactory(moduleName);
		}
		
		String eapDsName = AppHandle.getHandle(moduleName).getDatasourceName(dsName);
		LoggerUtil.getLogger(CCFLogger.logger).info(" 获取应用模块" +moduleName + "应用数据源" +dsName + "对应的sessionFactory" + eapDsName  );
		return instance.getSessionFactoryBySystemDS(eapDsName);		
	}
	
	/**
	 * 
	 * @param eapDsName 系统数据源名称
	 * @return sessionFactory对象
	 */
	public DynamicSessionFactory getSessionFactoryBySystemDS(String eapDsName) {
		
		// Keys are system data source names, so modules sharing a data source share one factory.
		DynamicSessionFactory dSessionFactory = getFactoryMap().get(eapDsName) ;
		LoggerUtil.getLogger(CCFLogger.logger).info(" 获取系统数据源： [" + eapDsName +"] 对应的sessionFactory: [" + eapDsName +"]"  );

		if (dSessionFactory == null){
			//根据eapDsName获得对应数据库Dialect
			HibernateConfiguration config = null;
			if (isDebugMode()) {				
				// In debug mode the connection settings come from getConfig rather than the data
				// source name.
				config = new HibernateConfiguration(eapDsconfig.getDialect(eapDsName), eapDsconfig.getConfig(eapDsName));
			}else {				
				config = new HibernateConfiguration(eapDsconfig.getDialect(eapDsName), eapDsName);
			}
			dSessionFactory = createSessionFactory(eapDsName, config);
		}	
		return dSessionFactory;
	}
	
	/**
	 * 创建并保存新的sessionFactory
	 */
	private DynamicSessionFactory createSessionFactory(String keyStr, HibernateConfiguration configuration){	
		DynamicSessionFactory dSessionFactory = null;
		try {
			dSessionFactory = new DynamicSessionFactory(configuration);			
			// The factory is cached only after it builds without error, so a failed build is
			// retried on the next request.
			getFactoryMap().put(keyStr, dSessionFactory);
			LoggerUtil.getLogger(CCFLogger.logger).info("创建新的 sessionfactory 对应的系统数据源为：[" + keyStr + "]");
			return dSessionFactory;
		}catch (Exception e) {
			// Only the cause's text is kept in the message, not the exception itself as a cause.
			throw new RuntimeException("为系统数据源[" + keyStr +"]创建对应的sessionFactory时出错：" + e);
		}
	}
	
	/**
	 * 
	 * @return 存放DynamicSessionFactory的哈希列表
	 */
	private Hashtable<String, DynamicSessionFactory>  getFactoryMap() {
		
		return factoryMap;
	}
	
	/**
	 * 
	 * @return 是否是DEBUG模式
	 */
	private boolean isDebugMode(){
		// The property only has to exist; any value, even an empty one, turns debug mode on.
		if (System.getProperty("EAP_DEBUG") != null) {
			return true;
		}else {
			return false;
		}
	}
}
