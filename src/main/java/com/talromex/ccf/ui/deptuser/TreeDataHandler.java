/*
 * A concrete handler that takes every connection from one shared EapDataSource and logs through
 * CCFLogger.logger.
 */
package com.talromex.ccf.ui.deptuser;

import com.talromex.ccf.log.CCFLogger;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class TreeDataHandler extends DefaultDataHandler {
	private static Logger logger =  CCFLogger.logger;

	/**
	 * A public no-argument constructor is needed because the servlet creates handlers through
	 * newInstance.
	 */
	public TreeDataHandler() {
		this.setLogger(logger);
	}
	private static EapDataSource ds= new EapDataSource();
	@Override
	protected Connection getConnection() throws Exception {
		return ds.getConnection();
	}
}
