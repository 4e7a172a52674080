/*
 * Looks up settings for a system data source name in two XML files. getDialect searches the
 * Domains/Domain/Datasource elements of openEAPConfig.xml under the EAP home for a matching
 * Datasource-name and maps its Database-type to a Hibernate dialect class. getConfig searches the
 * group elements of DBConfig.xml under ECLIPSE_HOME for debug-mode connection details. Each call
 * rereads its file, and finding no match throws RuntimeException.
 */
package com.talromex.ccf.orm.hibernate;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.eap.core.config.SystemConfig;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.xml.sax.SAXException;

/**
 * 
 * 根据传递的名称在openEAPConfig.xml查找对应的数据源的别称来获取对应的Dialect
 * 
 *
 */
public class EapDataSourceConfig {

	/**
	 * Holds only the document read most recently; each lookup overwrites it.
	 */
	private Document configDoc;
	
	/**
	 * 
	 * @param eapDsName 传递的数据源名称  
	 * @return 对应的数据源的Dialect
	 */
	public String getDialect(String eapDsName){
		//读取配置文件获得数据库的类型
		configDoc = readConfigFile(SystemConfig.getEAPHome() + "/eapserver/config/openEAPConfig.xml");
		List dsList = configDoc.selectNodes("//Domains/Domain/Datasource");

		if (dsList != null) {			
			String dsName = "";
			for (int i = 0; i < dsList.size(); i++) {
				Element dsElement = (Element) dsList.get(i);
				dsName = dsElement.attributeValue("Datasource-name");					
				// Matching is case-sensitive, and the first matching element wins.
				if (dsName.equals(eapDsName)) {
					return getDialectByDbType(dsElement.attributeValue("Database-type"));	
				}
			}
		}
		throw new RuntimeException("openEAPConfig.xml 中未查询到数据源 " + eapDsName + " 的配置");
	}
	/**
	 * 
	 * @param eapDsName
	 * @return 获取对应的数据库连接信息
	 */
	public DataSourceConfig getConfig(String eapDsName) {
		
		configDoc = readConfigFile(System.getProperty("ECLIPSE_HOME") + "/configuration/DBConfig.xml");
		Element root = configDoc.getRootElement();
		String driverName ="";
		for (Iterator i = root.elementIterator("group"); i.hasNext();) {
			Element group = (Element) i.next();
			if (group.attribute("name").getValue().equals(eapDsName)) {
				try {
					driverName = group.selectSingleNode("DriverClassName").getText();
					// Loading the driver class here turns a missing driver into a
					// HibernateException that names it, before Hibernate tries to connect.
					Class.forName(driverName);
				} catch (ClassNotFoundException e) {
					throw new HibernateException("找不到数据源匹配的 jdbc 驱动：" + driverName);
				}
				// The DBUrl, DriverClassName, UserID and Password child elements are all required;
				// if one is missing, getText on null throws NullPointerException.
				return new DataSourceConfig(group.element("DBUrl").getText(), group
						.element("DriverClassName").getText(), group.element(
						"UserID").getText(), group.element("Password").getText());
			}
		}
		throw new RuntimeException("未查询到数据源 " + eapDsName + " 的配置");
	}

	private Document readConfigFile(String eapConfigPath){
		
		SAXReader reader = new SAXReader();
		try {
			//不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			//解析器不支持该特性时沿用默认设置
		}
		Document document = null;
		try {
			document = reader.read(new File(eapConfigPath));
			
		} catch (DocumentException e) {	
			throw new RuntimeException("读取配置文件 " + eapConfigPath +" 文件失败：" + e);
		}
		return document;
	}
	
	/** 
	 * @param dbtype 数据库对应名称
	 * @return 根据数据库名称获得对应的Dialect
	 * 
	 */
	private String getDialectByDbType(String dbtype) {
		String dialectStr = "";
		// Matching ignores case, e.g. "oracle" gives OracleDialect; any other type is logged and
		// rejected.
		if (dbtype.equalsIgnoreCase("MySQL")) {
			dialectStr = "org.hibernate.dialect.MySQLDialect";
		} else if (dbtype.equalsIgnoreCase("SQLServer")) {
			dialectStr = "org.hibernate.dialect.SQLServerDialect";
		} else if (dbtype.equalsIgnoreCase("Oracle")) {
			dialectStr = "org.hibernate.dialect.OracleDialect";
		} else if (dbtype.equalsIgnoreCase("Sybase")) {
			dialectStr = "org.hibernate.dialect.SybaseDialect";
		} else if (dbtype.equalsIgnoreCase("DB2")) {
			dialectStr = "org.hibernate.dialect.DB2Dialect";
		} else {
			CCFLogger.logger.error("无法找到数据库所对应的dialect："+dbtype);
			throw new RuntimeException("=========== The database dialect was not exist. ==========="+  dbtype);
		}
		return dialectStr;
	}
}
