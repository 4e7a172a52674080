/*
 * Keeps a dom4j document in a protected field for subclasses to use.
 */
package com.talromex.cc.ccf.xml;

import org.dom4j.Document;

/**
 * 可以操作XML配置的数据读写功能
 */
public class XMLDBWriter {

	protected Document document;

	public XMLDBWriter(Document document) {
        this.document = document;
    }
}
