/*
 * Collects menu items one at a time and rebuilds them into a tree on request: getMenus sorts by
 * id, links each item under its parent and returns the top-level items. Items flagged as tool
 * buttons are also kept in a separate flat list.
 */
package com.talromex.ccf.ui.treemenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单数据集合
 *
 */
public class MenuList {
    private static final long serialVersionUID = 1L;
    private List<MenuItem> menus;
    private List<MenuItem> tools;

    public MenuList(){
        this.menus=new ArrayList<MenuItem>();
        this.tools=new ArrayList<MenuItem>();
    }
    /**
     * A tool-button item goes into both lists, so getSize counts it once and getMenus still places
     * it in the tree.
     */
    public void add(MenuItem menu){
        if(menu.isToolButton())
            tools.add(menu);
        menus.add(menu);
    }
    public List<MenuItem> getTools() {
        return tools;
    }
    public List<MenuItem> getMenus(){
        List<MenuItem> root = new ArrayList<MenuItem>();
        Map<String, MenuItem> map = new HashMap<String, MenuItem>();
        // Sorting by id before linking fixes the order of the root list and of every sub-menu
        // list; ids compare as strings, so "10" sorts before "9".
        Collections.sort(this.menus, new MenuComparator());
        String parentId="0";
        // 先登记全部菜单项并清空上次挂上的子菜单，子菜单项排在父菜单项之前也能找到父菜单项
        for (int i = 0; i < menus.size(); i++) {
            map.put(menus.get(i).getId(), menus.get(i));
            menus.get(i).getSubMenus().clear();
        }
        for (int i = 0; i < menus.size(); i++) {
            MenuItem menu = menus.get(i);
            // An empty parentId marks a root; an item whose parent id matches no registered item
            // is attached nowhere and is absent from the result.
            if (menu.getParentId().equals("")) {
                root.add(menu);
            } else {
                if (map.containsKey(menu.getParentId())) {
                    map.get(menu.getParentId()).getSubMenus().add(menu);
                }
            }
        }
        return root;
    }
    public int getSize() {
        return this.menus.size();
    }
    public void print(){
        List<MenuItem> list = getMenus();
        for(int i=0;i<list.size();i++){
            MenuItem menu = list.get(i);
            menu.print();
        }
    }
    public class MenuComparator implements Comparator{
		@Override
		public int compare(Object arg0, Object arg1) {
			MenuItem m1=(MenuItem)arg0;
			MenuItem m2=(MenuItem)arg1;
			return m1.getId().compareTo(m2.getId());
		}    	
    }
}
