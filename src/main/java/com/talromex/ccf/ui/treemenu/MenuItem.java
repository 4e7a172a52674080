/*
 * A menu entry holding an id, parent id, caption, URL, image and a tool-button flag, plus a list
 * of child entries that MenuList.getMenus fills when it assembles the tree. Reading the children
 * through getSubMenus sorts them in place, so entries without children come before entries that
 * have them.
 */
package com.talromex.ccf.ui.treemenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 菜单数据项
 *
 */
public class MenuItem {
    private String id;
    private String parentId;
    private String caption;
    private String url;
    private String image;
    private boolean toolButton;

    /**
     * Starts empty in both constructors, and MenuList clears and refills it on each getMenus call.
     */
    private List<MenuItem> subMenus;

    public MenuItem(String id, String parentId, String caption, String url, String image) {
        this.subMenus = new ArrayList<MenuItem>();
        this.id = id;
        this.parentId = parentId;
        this.caption = caption;
        this.url = url;
        this.image = image;
        this.toolButton = false;
    }
    
    public MenuItem(String id, String parentId, String caption, String url, String image, boolean toolButton) {
        this.subMenus = new ArrayList<MenuItem>();
        this.id = id;
        this.parentId = parentId;
        this.caption = caption;
        this.url = url;
        this.image = image;
        this.toolButton = toolButton;
    }

    /**
     * Prints this entry as its id, its child count in brackets and its caption, then prints its
     * children recursively in sorted order.
     */
    public void print() {
        System.out.println(this.getId() + " [" + this.getSubMenus().size() + "] " + this.getCaption());
        for (int i = 0; i < subMenus.size(); i++) {
            MenuItem menu = subMenus.get(i);
            menu.print();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isToolButton() {
        return toolButton;
    }

    public void setToolButton(boolean toolButton) {
        this.toolButton = toolButton;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The sort runs on every call and changes the stored list. Collections.sort is stable, so
     * entries with the same child status keep their previous relative order.
     */
    public List getSubMenus() {
        Collections.sort(subMenus,new MenuComparator());
        return subMenus;
    }

    public boolean isHasChild() {
        if(subMenus.size()>0)
        	return true;
        return false;
    }
    
    /**
     * Orders leaf entries before entries that have children, e.g. compare(leaf, parent) returns
     * -1. Two leaves, or two entries that both have children, compare equal.
     */
    public static class MenuComparator implements Comparator{
		@Override
		public int compare(Object arg0, Object arg1) {
			MenuItem m1=(MenuItem)arg0;
			MenuItem m2=(MenuItem)arg1;
			if(m1.isHasChild()&&!m2.isHasChild())
				return 1;
			else if(!m1.isHasChild()&&m2.isHasChild())
				return -1;
			else 
				return 0;
		}    	
    }
}
