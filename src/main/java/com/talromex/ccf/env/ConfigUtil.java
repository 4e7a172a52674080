/*
 * Looks up a module property from the application handle, or from param elements in an
 * appconfig.xml read through ClassLoaderUtil when the EAP_DEBUG system property was set at class
 * load. The parsed document is cached in a static field after the first successful parse, so later
 * edits to the file are not seen.
 */
package com.talromex.ccf.env;

import com.talromex.eap.core.app.AppHandle;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Title: ConfigUtil</p>
 * <p>Description: 获取业务应用的配置信息</p>
 */

public class ConfigUtil {

	//判断是否调试状态
	private static boolean IS_DEBUG = (System.getProperty("EAP_DEBUG") != null);
	
	/**
	 * 取模块property参数的值：模块名称、key' 
	 *  
	 * 该方法将环境变量与模块配置文件的参数进行整合
	 * 并附加了调试功能，即在非集成环境中可以直接取到模块配置文件参数
	 * @param moduleName
	 * @param key
	 * @return
	 */
	public static String getProperty(String moduleName, String key) {
		if(IS_DEBUG)
			return getDebugProperty(key);
		
		String value = AppHandle.getHandle(moduleName).getProperty(key);
		// A null from the handle becomes an empty string, so this branch never returns null.
		return value!=null ? value : "";
	}

	private static Document xmlDoc = null;
	
	/**
	 * 取模块配置文件参数
	 * @param key
	 * @return
	 */
	public static String getDebugProperty(String key) {
		String result = "";
		
		InputStream is = null;
		try {
			if(xmlDoc == null){
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				//禁止解析外部实体
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				is = ClassLoaderUtil.getStream("../../META-INF/appconfig.xml");
				xmlDoc = builder.parse(is);
			}
			
			NodeList list = xmlDoc.getElementsByTagName("param");
			Node node = null;
			String keyName = null;
			for(int i=0;i<list.getLength();i++){
				node = list.item(i);
				// Each param element needs a key attribute and text content; otherwise the
				// exception is printed and an empty string is returned, as it is when no key
				// matches.
				keyName = ((Element)node).getAttributes().getNamedItem("key").getNodeValue();
				if(keyName.equals(key)){
					result = ((Element)node).getFirstChild().getNodeValue();
					break;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null)
				try{is.close();}catch(Exception e){}
		}
		return result;
	}

}
