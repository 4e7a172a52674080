/*
 * Declares batch updates, either with plain SQL strings or with a parameter row per statement.
 */
package com.talromex.ccf.dao.jdbc.aop;

public interface ITransactionTemplate {
	/**
	 * 批量更新，在事物内容
	 * @param sqls
	 * @return
	 */
	public int[] batchUpdate(String[] sqls);
	public int[] batchUpdate(String[] sqls,Object[][] params);
}
