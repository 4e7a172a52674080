/*
 * Parses an XML file once with dom4j when the object is built and hands the document to the
 * superclass. queryForList selects nodes by XPath and has DocumentUtil turn them into a list of
 * maps through the given mapper.
 */
package com.talromex.cc.ccf.xml;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * 以XPath查询XML配置的数据，每个节点的属性为一行
 */
public class XMLDB extends XMLDBWriter {

	public XMLDB(String file) throws DocumentException {
		// The file is read only here, so later changes on disk are not seen by queries.
		super(new SAXReader().read(new File(file)));
	}

	/**
	 * @param xpath 节点路径
	 * @param mapper Key、Value转换器
	 */
	public List<Map<String, String>> queryForList(String xpath, EntrySetter mapper) {
		return DocumentUtil.elements2List(document.selectNodes(xpath), mapper);
	}
}
