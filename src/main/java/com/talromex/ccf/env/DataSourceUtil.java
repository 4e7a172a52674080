/*
 * Chooses between a container data source and a debug one built from a local XML file, depending
 * on whether the EAP_DEBUG system property was set when the class loaded. On every getConnection
 * call, the debug data source reads DBConfig.xml under ECLIPSE_HOME and finds the group whose name
 * matches. It loads that group's driver class and opens a fresh DriverManager connection with its
 * URL, user and password.
 */
package com.talromex.ccf.env;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * <p>Title: DataSourceUtil</p>
 * <p>Description: 获取数据源链接对象</p>
 */

public class DataSourceUtil {

	//判断是否处于调试状态
	private static boolean IS_DEBUG = (System.getProperty("EAP_DEBUG") != null);
	
	/**
	 * 获取数据源：调试状态下返回调试数据源，否则返回EAP容器数据源
	 * @param eapDs
	 * @param dsName
	 * @return
	 */
	public static DataSource getDataSource(DataSource eapDs,final String dsName){
		if(IS_DEBUG)
			return new DebugDataSource(dsName);
		
		return eapDs;
	}
	
	public static DataSource getDataSource(DataSource eapDs){
		return getDataSource(eapDs, "");
	}
	
	/**
	 * 取调试中的数据源链接
	 * @param dsName
	 * @return
	 */
	public static DataSource getDebugDataSource(final String dsName){
		return new DebugDataSource(dsName);
	}
	
	static class DebugDataSource implements DataSource{

		private String dsName = "";
		
		public DebugDataSource(String dsName){
			this.dsName = dsName;
		}
		
		@Override
		public Connection getConnection() throws SQLException {
			return getConnection(dsName);
		}

		@SuppressWarnings("unchecked")
		public Connection getConnection(String dataSourceName) throws SQLException {
			try{
				SAXReader reader = new SAXReader();
				//禁止解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// ECLIPSE_HOME is read on each call; if it is unset, the path begins with the word
				// null and the existence check fails.
				String filePath = System.getProperty("ECLIPSE_HOME")+"/configuration/DBConfig.xml";
				File file = new File(filePath);
				if(!file.exists())
					throw new Exception("数据源配置文件["+filePath+"]不存在！");
				
				Document document = reader.read(file);
				Element root = document.getRootElement();
				// Groups are checked in document order and the first name match wins; each group
				// needs a name attribute and DriverClassName, DBUrl, UserID and Password children,
				// or the lookup fails.
				for (Iterator i = root.elementIterator("group"); i.hasNext();) {
					Element group = (Element) i.next();
					if (group.attribute("name").getValue().equals(dataSourceName)) {
						// Loading the driver class lets older JDBC drivers register themselves
						// with DriverManager before the connection is opened.
						Class.forName(group.selectSingleNode("DriverClassName").getText());
						return DriverManager.getConnection(
								group.selectSingleNode("DBUrl").getText(),
								group.selectSingleNode("UserID").getText(),
								group.selectSingleNode("Password").getText());
					}
				}
				throw new Exception("没有找到<group name='"+dataSourceName+"'>配置节点！");
			} catch (Exception e) {
				// Every failure, including a missing file or group, surfaces as an SQLException
				// that carries only the message, with the original exception not attached.
				throw new SQLException(e.getMessage());
			}
		}

		public Connection getConnection(String username, String password)
				throws SQLException {
			return null;
		}

		public int getLoginTimeout() throws SQLException {
			return 0;
		}

		public PrintWriter getLogWriter() throws SQLException {
			return null;
		}

		public void setLoginTimeout(int seconds) throws SQLException {
		}

		public void setLogWriter(PrintWriter out) throws SQLException {
		}

		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			throw new SQLFeatureNotSupportedException();
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			throw new SQLException("Not a wrapper");
		}

		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			return false;
		}
		
	}
}
