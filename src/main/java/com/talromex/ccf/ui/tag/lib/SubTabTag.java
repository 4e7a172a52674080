/*
 * A plain bean with no tag base class; every field is a String with no default, so an unset
 * property reads as null. selected and close are stored as given, with no parsing.
 */
package com.talromex.ccf.ui.tag.lib;

/**
 * 页签项：TabBodyBuilder/UITabBodyBuilder由标签体中的field元素读出，交给页签模板
 */
public class SubTabTag {

	private String name;

	/**
	 * The property keeps the name lable in both its getter and setter.
	 */
	private String lable;

	private String type;

	private String content;

	private String onclick;

	private String width;

	private String height;

	private String icon;

	/**
	 * Kept as raw text rather than a boolean.
	 */
	private String selected;

	private String close;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}
}
