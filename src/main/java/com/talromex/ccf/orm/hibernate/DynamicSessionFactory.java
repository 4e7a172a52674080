/*
 * Wraps one Hibernate SessionFactory, built either from the classpath file hibernate.cfg.xml or
 * from a supplied HibernateConfiguration. getSession() hands out one Session per thread through a
 * ThreadLocal and opens a new one when the stored session is missing or closed. closeSession()
 * ends the calling thread's session, so each thread is expected to call it when its work is done.
 */
package com.talromex.ccf.orm.hibernate;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * 
 * 动态数据库切换过渡接口
 *
 */
public class DynamicSessionFactory {
	private static final String CONFIG_FILE_LOCATION = "/hibernate.cfg.xml";	//hibernate配置文件名称
	/**
	 * Per instance, so each thread gets at most one open session for each factory.
	 */
	private final ThreadLocal<Session> threadLocal = new ThreadLocal<Session>();	
	private HibernateConfiguration configuration = new HibernateConfiguration();
	private SessionFactory sessionFactory;
	
	public DynamicSessionFactory() {  
		try {
			configuration.configure(CONFIG_FILE_LOCATION);  
			sessionFactory = configuration.buildSessionFactory();  
		} catch (Exception e) {  
			throw new RuntimeException("创建 SessionFactory 失败: " + e, e);
		}
	}  
	/**
	 * 
	 * @param tempConfiguration hibernate临时提供的配置文件，可以动态指定数据源
	 */
	public DynamicSessionFactory(HibernateConfiguration tempConfiguration) {  
		// No configure() call here, so the supplied configuration must already hold its settings.
		configuration = tempConfiguration;
		try {
			sessionFactory = configuration.buildSessionFactory();
		} catch (Exception e) {  
			throw new RuntimeException("创建 SessionFactory 失败: " + e);
		}
	}  
	
	
	/**
	 * 
	 * @return 会话
	 */
	public Session getSession() {  		
		Session session = threadLocal.get();
		if (session == null||!session.isOpen()) {
			if (sessionFactory == null) {  
				// rebuildSessionFactory loads the default config file into the current
				// configuration, whichever constructor was used.
				rebuildSessionFactory();
			}  
			// If the factory still could not be built, null is stored and returned.
			session = (sessionFactory != null) ? sessionFactory.openSession() : null;  
			threadLocal.set(session);  
		}  
		return session;  
	}  

	
	/**
	 * 重置hibernate
	 */
	public void rebuildSessionFactory() {  
		try {  
			configuration.configure(CONFIG_FILE_LOCATION);  
			sessionFactory = configuration.buildSessionFactory();  
		} catch (Exception e) {  
			throw new RuntimeException("创建 SessionFactory 失败: " + e);
		}  
	}  
	
	/**
	 *  关闭登录session；
	 */
	public void closeSession() throws HibernateException {  
		Session session = threadLocal.get();  
		// The slot is cleared before closing, so the next getSession opens a fresh session even if
		// close throws.
		threadLocal.set(null);  
		if (session != null) {
			session.close();  
		}
	}  
	
	/**
	 * 
	 * @return SessionFactory
	 */
	public SessionFactory getSessionFactory() {  
		return sessionFactory;  
	}  
}
