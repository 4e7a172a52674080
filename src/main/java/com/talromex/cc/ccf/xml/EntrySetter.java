/*
 * Callback that renames attribute keys and converts values during map conversion.
 */
package com.talromex.cc.ccf.xml;

/**
 * Map中的映射处理
 * 
 * 比如用于数据库字段到JAVABean属性的映射
 */
public interface EntrySetter {
	
	public String setKey(String key);
	
	public Object setValue(Object value);
}
