package com.talromex.ccf.orm.utils.hibernatetool;

/**
 * 数据库表、字段名到实体类、属性名的转换策略
 */
public interface ReverseEngineeringStrategy {

	/**
	 * @param table 字段所在的表，可为null
	 * @param column 字段名
	 * @return 属性名
	 */
	public String columnToPropertyName(String table, String column);
}
