package com.talromex.ccf.dao;

import com.talromex.ccf.dao.jdbc.EAPDataSource;
import com.talromex.ccf.dao.jdbc.aop.ITransactionTemplate;
import com.talromex.ccf.dao.jdbc.aop.TransactionTemplateProxy;
import com.talromex.ccf.orm.hibernate.EAPSessionFactory;
import com.talromex.ccf.orm.hibernate.TransactionDao;
import com.talromex.ccf.orm.hibernate.TransactionDaoInterceptor;

import org.hibernate.Session;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

/**
 * 数据访问接口工厂类(本类被声明为抽象类，本类的各个函数均为静态函数)<br>
 * 本类主要提供了各种各样的返回数据库访问类的静态方法，主要有3中: a. 可以依赖spring的jdbc操作相关类<br>
 * b.依赖hibernate的orm操作相关类 c.提供自定义的存储过程调用相关类
 */
public abstract class DaoFactory {
	/**
	 * 常量:访问数据库的模式(DB)
	 */
	public static final int DB = 1;

	/**
	 * 常量:访问搜索数据的模式(Lucene)
	 */
	public static final int LUCENE = 2;

	/**
	 * 常量:访问xml文件数据的模式(XML)
	 */
	public static final int XML = 3;

	/**
	 * 常量:默认数据库所属模块名
	 */
	public static final String CCFTAG_MODULENAME = "ccftag";

	/**
	 * 获取spring的JdbcTemplate类实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @return JdbcTemplate类实例
	 */
	public static JdbcTemplate getJdbc(String moduleName) {
		// Each call builds a new template over a new EAPDataSource. Nothing is cached.
		return new JdbcTemplate(new EAPDataSource(moduleName));
	}

	/**
	 * 获取spring的JdbcTemplate类实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @param dsName
	 *            数据源名
	 * @return JdbcTemplate类实例
	 */
	public static JdbcTemplate getJdbc(String moduleName, String dsName) {
		// A null or empty dsName falls back to the module's default data source.
		if (dsName == null || dsName.equals(""))
			return new JdbcTemplate(new EAPDataSource(moduleName));
		return new JdbcTemplate(new EAPDataSource(moduleName, dsName));
	}

	/**
	 * 获取spring的JdbcTemplate类实例(实质返回模块为ccftag的连接)
	 * 
	 * @return JdbcTemplate类实例
	 */
	public static JdbcTemplate getJdbc() {
		return DaoFactory.getJdbc(CCFTAG_MODULENAME);
	}

	/**
	 * 获取自定义的SimpleStoredProcedure类实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @param dsName
	 *            数据源名
	 * @param procedureName
	 *            存储过程名
	 * @return SimpleStoredProcedure类实例
	 */
	public static SimpleStoredProcedure getStoredProcedure(String moduleName,
			String dsName, String procedureName) {
		// The procedure name becomes the SQL of the StoredProcedure.
		return new SimpleStoredProcedure(moduleName, dsName, procedureName);
	}

	/**
	 * 获取指定模块的hibernate Session实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @return 指定模块的hibernate Session实例
	 */
	public Session getSession(String moduleName) {
		// Unlike the other members, these two are instance methods, so they need an instance of a
		// subclass.
		return EAPSessionFactory.getInstance().getSessionFactory(moduleName)
				.getSession();
	}

	/**
	 * 获取指定模块.指定数据源的的hibernate Session实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @return 指定模块的.指定数据源的hibernate Sessioon实例
	 */
	public Session getSession(String moduleName, String dsName) {
		return EAPSessionFactory.getInstance().getSessionFactory(moduleName,
				dsName).getSession();
	}

	/**
	 * 获取事务性质的orm操作类(特别需要说明的是 .本类中所有db对象的操作均为 .同一事务性质的操作(所有操作在发生错误时，整个操作都将回滚)
	 * 
	 * @param clazz
	 *            操作类的类
	 * @return 事务性质的orm操作类
	 */
	public static Object getTransactionDao(Class clazz) {

		TransactionDao obj = null;
		try {
			// clazz needs an accessible no-argument constructor and must implement TransactionDao.
			// Either failure is rethrown as a RuntimeException.
			obj = (TransactionDao) clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Only calls made through the returned proxy pass through TransactionDaoInterceptor. If
		// the class implements interfaces, Spring builds a JDK proxy, so cast the result to an
		// interface, not to the concrete class.
		ProxyFactory factory = new ProxyFactory(obj);
		factory.addAdvice(new TransactionDaoInterceptor());
		return factory.getProxy();
	}

	/**
	 * 为给定的TransactionDao对象设置模块名，并返回其事务性质的代理
	 */
	public static Object setTransactionDao(String moduleName, Object obj) {
		((TransactionDao) obj).setModuleName(moduleName);
		// The module name is set on the target itself before wrapping. A non-TransactionDao obj
		// fails with ClassCastException.
		ProxyFactory factory = new ProxyFactory(obj);
		factory.addAdvice(new TransactionDaoInterceptor());
		return factory.getProxy();
	}

	/**
	 * 获取SimpleJdbcTemplate实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @return SimpleJdbcTemplate 实例
	 */
	public static SimpleJdbcTemplate getSimpleJdbc(String moduleName) {
		return new SimpleJdbcTemplate(new EAPDataSource(moduleName));
	}

	/**
	 * 获取SimpleJdbcTemplate实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @param dsName
	 *            数据源名
	 * @return SimpleJdbcTemplate 实例
	 */
	public static SimpleJdbcTemplate getSimpleJdbc(String moduleName,
			String dsName) {
		// A null or empty dsName falls back to the module's default data source, as in getJdbc.
		if (dsName == null || dsName.equals(""))
			return new SimpleJdbcTemplate(new EAPDataSource(moduleName));
		return new SimpleJdbcTemplate(new EAPDataSource(moduleName, dsName));
	}

	/**
	 * 获取ITransactionTemplate字符串批量操作实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @param dsName
	 *            数据源名
	 * @return ITransactionTemplate字符串批量操作实例
	 */
	public static ITransactionTemplate getTransactionTemplate(
			String moduleName, String dsName) {
		// Each call returns a new proxy.
		return new TransactionTemplateProxy(moduleName, dsName);
	}

	/**
	 * 获取ITransactionTemplate字符串批量操作实例
	 * 
	 * @param moduleName
	 *            模块名
	 * @return ITransactionTemplate字符串批量操作实例
	 */

	public static ITransactionTemplate getTransactionTemplate(String moduleName) {
		return new TransactionTemplateProxy(moduleName);
	}

}
