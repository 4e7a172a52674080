/*
 * JSONUtil puts render's result in place of each value in a column that has a renderer.
 */
package com.talromex.ccf.ui.grid;

/**
 * 表格列渲染器接口
 * 通过该接口的实现，能够统一表格列数据的渲染或是格式化
 */
public interface IFieldRender {
	public String render(String value);
}
