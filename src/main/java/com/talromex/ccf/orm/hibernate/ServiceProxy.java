/*
 * Runs service calls described by a map through reflection, and offers typed insert, delete, find,
 * update and replace helpers over a Hibernate DAO. `call` reads "Service" as
 * "className:methodName" and the "Transactional" flag. Transactional targets must be
 * `TransactionDao` subtypes and are invoked on a DAO from `DaoFactory`; the rest must be a type
 * this proxy is an instance of and are invoked on `this`. Each CRUD helper fetches a
 * `HibernateTransactionDao` from `DaoFactory`, gives it this proxy's `moduleName`, then delegates
 * the single operation to it.
 */
package com.talromex.ccf.orm.hibernate;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.log.CCFLogger;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class ServiceProxy<Model> {
	/**
	 * Handed to every DAO before it is used; stays null when the no-argument constructor is used.
	 */
	private String moduleName;

	public ServiceProxy() {

	}

	public ServiceProxy(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * Returns the target's result as text, or, on any failure, the exception's message after
	 * logging it, so callers receive errors as strings rather than exceptions.
	 */
	public String call(Map map) {
		try {
			String serviceName = (String) map.get("Service");

			// 服务名格式：serviceClass:MethodName
			String[] s = serviceName.split(":");
			serviceName = s[0];
			String methodName = s[1];

			// Unboxing a missing "Transactional" entry throws NullPointerException, which is
			// handled like any other failure.
			boolean transactional = (Boolean) map.get("Transactional");

			// Passing false loads the class without running its static initializers yet.
			Class clazz = Class.forName(serviceName, false, ServiceProxy.class.getClassLoader());
			if (transactional) {
				if (!TransactionDao.class.isAssignableFrom(clazz)) {
					throw new IllegalArgumentException("Service class is not a TransactionDao: " + serviceName);
				}
			} else if (!clazz.isInstance(this)) {
				throw new IllegalArgumentException("Service class is not a ServiceProxy: " + serviceName);
			}
			// The lookup uses the map's runtime class, so a target method must declare exactly
			// that parameter type (for example `HashMap`), not `Map`.
			Method method = clazz.getMethod(methodName, new Class[] { map.getClass() });
			Object ret = "";
			if (transactional) {
				TransactionDao dao = (TransactionDao) DaoFactory.getTransactionDao(clazz);
				ret = method.invoke(dao, new Object[] { map });
			} else {
				ret = method.invoke(this, new Object[] { map });
			}
			// A null return from the target, as from a void method, throws here and falls into the
			// catch block.
			return ret.toString();
		} catch (Exception ex) {
			CCFLogger.logger.error(ex, ex);
			return ex.getMessage();
		}
	}

	/**
	 * 创建一条实体记录， 使用事务Dao
	 * 
	 * @param instance
	 * @throws ClassNotFoundException
	 */
	public void insert(Model instance) throws ClassNotFoundException {
		// The module name must be set before the operation, because the interceptor picks the
		// session factory from the DAO's module name and data source name.
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		dao.insert(instance);
	}

	/**
	 * 删除一条实体记录
	 * 
	 * @param instance
	 * @throws ClassNotFoundException
	 */
	public void delete(Model instance) throws ClassNotFoundException {
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		dao.delete(instance);
	}

	/**
	 * 按主键查询数据库
	 * 
	 * @param clazz
	 * @param id
	 * @return
	 */
	public Model findByPrimaryKey(Class clazz, Serializable id) {
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		// Unchecked cast: the caller's `clazz` must match `Model`, or a `ClassCastException`
		// surfaces where the result is used.
		return (Model) dao.findByPrimaryKey(clazz, id);
	}

	/**
	 * 查询所有实体
	 * 
	 * @param clazz
	 * @return
	 */
	public List findAll(Class clazz) {
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		return dao.findAll(clazz);
	}

	/**
	 * 查询所有实体，并排序
	 * 
	 * @param clazz
	 * @param orderBy
	 * @return
	 */
	public List findAll(Class clazz, String orderBy) {
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		return dao.findAll(clazz, orderBy);
	}

	/**
	 * 按某个非主键做查询
	 * 
	 * @param clazz
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public List findByProperty(Class clazz, String propertyName, Object value) {
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		return dao.findByProperty(clazz, propertyName, value);
	}

	/**
	 * 按某个非主键做查询, 并排序
	 * 
	 * @param clazz
	 * @param propertyName
	 * @param value
	 * @param orderby
	 * @return
	 */
	public List findByProperty(Class clazz, String propertyName, Object value, String orderby) {
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		return dao.findByProperty(clazz, propertyName, value, orderby);
	}

	/**
	 * 更新实体数据
	 * 
	 * @param id
	 * @param instance
	 * @throws Exception
	 */
	public void update(Serializable id, Model instance) throws Exception {
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		dao.update(id, instance);
	}

	/**
	 * 替换实体数据
	 * 
	 * @param id
	 * @param instance
	 * @throws Exception
	 */
	public void replace(Serializable id, Model instance) throws Exception {
		HibernateTransactionDao dao = (HibernateTransactionDao) DaoFactory
				.getTransactionDao(HibernateTransactionDao.class);
		dao.setModuleName(this.moduleName);
		dao.replace(id, instance);
	}
}
