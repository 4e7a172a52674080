/*
 * Holds the four connection settings given to the constructor; there are getters only, so they
 * cannot change afterwards.
 */
package com.talromex.ccf.orm.hibernate;

/**
 * 调试模式下数据源的数据库连接信息(DBConfig.xml)
 */
public class DataSourceConfig {

	private String url;
	private String driver;
	private String user;
	private String password;

	public DataSourceConfig(String url, String driver, String user, String password) {
		this.url = url;
		this.driver = driver;
		this.user = user;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getDriver() {
		return driver;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
