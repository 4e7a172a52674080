/*
 * Contract for sources that return a MenuNode tree for a given parent id.
 */
package com.talromex.ccf.ui.treemenu;

/**
 * 树形数据提供接口
 *
 */
public interface ITreeDataProvider {
    public MenuNode getData(String parentId);
}
