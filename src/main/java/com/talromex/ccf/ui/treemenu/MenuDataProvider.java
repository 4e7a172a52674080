/*
 * Contract for sources that build a MenuList from the current HTTP request.
 */
package com.talromex.ccf.ui.treemenu;

import javax.servlet.http.HttpServletRequest;

/**
 * 用于获取菜单数据的接口
 *
 */
public interface MenuDataProvider {
    public MenuList getData(HttpServletRequest request);
}
