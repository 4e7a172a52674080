/*
 * Wraps a module data source in a Spring JdbcTemplate and runs SQL batches through it with no
 * transaction of its own. Each constructor creates the data source and then binds the template to
 * it, so subclasses get a matching pair through the getters.
 */
package com.talromex.ccf.dao.jdbc.aop;

import com.talromex.ccf.dao.jdbc.EAPDataSource;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p>Title: TransactionJdbcTemplate</p>
 * <p>Description:事务的原型类，用于获取事务数据源、JdbcTemplate。
 * 系统中其他事务代理类需要使用本类进行扩展</p>
 */
public class TransactionJdbcTemplate implements ITransactionTemplate {
	private DataSource dataSource;
	private JdbcTemplate jdbc;
	/**
	 * 构造函数。
	 * 注意：模块下可能会有多个数据库连接，请使用带dsName参数的构造函数
	 * @param moduleName
	 */
	public TransactionJdbcTemplate(String moduleName){
		dataSource = new EAPDataSource(moduleName);
		jdbc = new JdbcTemplate();
		jdbc.setDataSource(dataSource);
	}
	/**
	 * 构造函数
	 * @param moduleName
	 * @param dsName
	 */
	public TransactionJdbcTemplate(String moduleName,String dsName){
		dataSource = new EAPDataSource(moduleName,dsName);
		jdbc = new JdbcTemplate();
		jdbc.setDataSource(dataSource);
	}
	
	@Override
	public int[] batchUpdate(String[] sqls) {
		return jdbc.batchUpdate(sqls);
	}

	@Override
	public int[] batchUpdate(final String[] sqls,final Object[][] params) {
		int[] result = new int[sqls.length];
		for(int i=0;i<sqls.length;i++){
			// Statements run one by one in array order, each with its own parameter row; params
			// needs at least sqls.length rows, and the first failing update throws and stops the
			// loop.
			result[i] = jdbc.update(sqls[i], params[i]);
		}
		return result;
	}

	/**
	 * get jdbc object
	 * @return
	 */
	public JdbcTemplate getJdbc() {
		return jdbc;
	}
	/**
	 * get dataSource的对象
	 * @return
	 */
	public DataSource getDataSource() {
		return dataSource;
	}
	
}
