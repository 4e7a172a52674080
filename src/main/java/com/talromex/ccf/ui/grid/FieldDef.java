package com.talromex.ccf.ui.grid;

/**
 * 字段类型实体
 */
public class FieldDef {

	private String type;
	private String keyFormat;
	/**
	 * 设置字段格式
	 * @param keyFormat
	 */
	public void setKeyFormat(String keyFormat) {
		this.keyFormat = keyFormat;
	}
	/**
	 *  获取字段格式
	 * @return keyFormat(String)
	 */
	public String getKeyFormat() {
		return keyFormat;
	}
	/**
	 * 设置类型
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * 获取字段类型
	 * @return type(String)
	 */
	public String getType() {
		return type;
	}
	
}
