/*
 * Runs the inherited batch updates inside a Spring TransactionTemplate bound to the same data
 * source as the inherited JdbcTemplate. Each override logs every statement at debug level and runs
 * it through getJdbc inside the callback. It wraps any failure in a RuntimeException, which makes
 * the TransactionTemplate roll the whole batch back.
 */
package com.talromex.ccf.dao.jdbc.aop;

import com.talromex.eap.tag.log.LogFactory;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * <p>Title: TransactionTemplateProxy</p>
 * <p>Description: 事务处理，在数据库的每一个操作中加入事务控制。
 * 注意：一个模块的多个库需要创建多个对象。
 * 
 * spring 的事务分为：
 * 1、Bean管理事务：可以使用TramsactionDaoSupport获取transactionTemplate，
 * 再使用callback方式运行事务。
 * 2、spring管理事务：使用xml配置事务
 * 
 * 综上，spring归纳一下事务使用方式：使用底层事务源封装规范、
 * 使用较高层次的TransactionTemplate实现、
 * 使用最简单的声明式事务（PROPAGION有七种控制事务的传播模式）、
 * 使用自定义的事务管理器管理事务（若公司建立了CORBA服务器，使用JTA分布式事务）。
 * </p>
 */
public class TransactionTemplateProxy extends TransactionJdbcTemplate{
	private TransactionTemplate transactionTemplate;

	/**
	 *	根据模块名称获取对应的数据源
	 * @param moduleName
	 */
	public TransactionTemplateProxy(String moduleName) {
		super(moduleName);
		// Must run after super so that getDataSource returns the module's instance; the manager
		// needs that same object for the template's statements to join its transaction.
		setTransactionManager();
	}
	/**
	 * 根据模块名称和数据源名称获取对应的数据源
	 * @param moduleName
	 * @param dsName
	 */
	public TransactionTemplateProxy(String moduleName,String dsName) {
		super(moduleName,dsName);
		setTransactionManager();
	}
	/**
	 * 设置事务管理器
	 */
	private void setTransactionManager(){
		DataSourceTransactionManager tm = new DataSourceTransactionManager();
		tm.setDataSource(getDataSource());
		transactionTemplate = new TransactionTemplate();
		transactionTemplate.setTransactionManager(tm);
	}
	@Override
	public int[] batchUpdate(final String[] sqls) {
		// After logging, the first overload hands the whole array to JdbcTemplate.batchUpdate in
		// one call within the transaction.
		return (int[]) transactionTemplate.execute(new TransactionCallback(){
			public Object doInTransaction(TransactionStatus transactionStatus){
				try{
					for(int i=0;i<sqls.length;i++){
						LogFactory.getLogger().debug(sqls[i]);
					}
					return getJdbc().batchUpdate(sqls);
				}catch(Throwable t){
					//抛出异常，spring会自动回滚操作。
					throw new RuntimeException(t);
				}
			}
		});
		
	}

	@Override
	public int[] batchUpdate(final String[] sqls,final Object[][] params) {
		return (int[]) transactionTemplate.execute(new TransactionCallback(){
			public Object doInTransaction(TransactionStatus transactionStatus){
				try{
					int[] result = new int[sqls.length];
					for(int i=0;i<sqls.length;i++){
						LogFactory.getLogger().debug(sqls[i]+"; "+params[i]);
						// Each statement takes its own parameter row; if params has fewer rows
						// than sqls, the index error is wrapped too and the batch rolls back.
						result[i] = getJdbc().update(sqls[i], params[i]);
					}
					return result;
				}catch(Throwable t){
					//抛出异常，spring会自动回滚操作。
					throw new RuntimeException(t);
				}
			}
		});
		
		
	}
}
