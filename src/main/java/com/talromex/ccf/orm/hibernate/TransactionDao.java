/*
 * Holds the per-DAO state the interceptor fills in around a call: the session factory and session,
 * the module and data source names used to pick the factory, and the name of the one method
 * allowed to open a session. Subclasses run their Hibernate work through getSession.
 */
package com.talromex.ccf.orm.hibernate;

import org.hibernate.Session;

/**
 * 事务Dao基础类，通过此类完成Hibernate单元的操作。 该类描述了事务处理Dao所需要的最小方法
 * 
 */
public class TransactionDao {
	/**
	 * Set by the interceptor as the transaction timeout, in seconds, just before commit.
	 */
	public static final int TIMEOUT = 3;
	/**
	 * Name of the first non-setter method the interceptor saw; the interceptor does not clear it,
	 * so later calls to other methods get no session handling.
	 */
	private String sessionableMethod;

	private DynamicSessionFactory sessionFactory = null;// Hibernate
														// SessionFactory
														// 封装类

	private Session session = null;// Hibernate Session 操作接口

	/**
	 * Both names default to "" and together select the session factory.
	 */
	private String moduleName = "";// 多数据源时对应的模块名

	private String dsName = "";// 多数据源时对应数据源名

	protected DynamicSessionFactory getSessionFactory() {
		return this.sessionFactory;
	}

	protected void setSessionFactory(DynamicSessionFactory sf) {
		this.sessionFactory = sf;
	}

	protected void setSession(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return this.session;
	}

	/**
	 * 设置模块名，多数据源时用
	 * 
	 * @param moduleName
	 *            模块名
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return this.moduleName;
	}

	/**
	 * 设置数据源DS名
	 * 
	 * @param dsName
	 *            数据源DS名称
	 */
	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getDsName() {
		return this.dsName;
	}

	protected void setSessionableMethod(String startSession) {
		this.sessionableMethod = startSession;
	}

	protected String getSessionableMethod() {
		return this.sessionableMethod;
	}
}
