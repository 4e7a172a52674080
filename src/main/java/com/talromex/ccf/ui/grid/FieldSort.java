/*
 * Holds a sort field and direction from the request and checks them before they are turned into a
 * sort clause.
 */
package com.talromex.ccf.ui.grid;

/**
 * 表格排序字段：字段名及排序方式(asc/desc)
 */
public class FieldSort {
	private String name;
	private String sort;

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * 是否指定了排序字段（单纯的字段名）及排序方式
	 */
	public boolean isSorted() {
		// The name may hold only letters, digits, underscores and dots, as in "d.DEPT_NAME". The
		// direction is matched case-insensitively, and toSortStatement does no checking of its
		// own.
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("asc".equalsIgnoreCase(sort) || "desc".equalsIgnoreCase(sort));
	}

	/**
	 * 排序语句，如 "DEPT_NAME desc"
	 */
	public String toSortStatement() {
		// The direction keeps its original case, so "DESC" stays "DESC".
		return name + " " + sort;
	}
}
