/*
 * Supplies a fixed sample tree and ignores the parent id it is given. The tree is a ROOT node with
 * id 2000, two first-level nodes, and three second-level nodes under 2002. Each node is registered
 * in a map by its id and attached to the parent found there, so a parent must be created before
 * its children. main prints the tree.
 */
package com.talromex.ccf.ui.treemenu;

import java.util.HashMap;

/**
 * 测试树, 和定义一个多叉树
 */
public class TestTreeDataProvider implements ITreeDataProvider {
    public MenuNode getData(String parentId) {
        return getFunTree();
    }
    
    public static MenuNode getFunTree() {
        //取树的Root结点
        HashMap <String, MenuNode> menuNodes = new HashMap <String, MenuNode>();
        // The root has an empty parent id and is never attached to another node.
        MenuNode rootNode = new MenuNode("2000", "", "ROOT", "", "");
        menuNodes.put("2000", rootNode);//2000为ROOT结点

        MenuNode node;

        node = new MenuNode("2001", "2000", "一级菜单1", "www.1.com", "_blank");
        menuNodes.put(node.getId(), node);
        //找父结点
        if(menuNodes.containsKey(node.getParentId())) {
            MenuNode parentNode = menuNodes.get(node.getParentId());
            parentNode.add(node);
        }
        
        //第2个一级结点
        node = new MenuNode("2002", "2000", "一级菜单2", "www.2.com", "_blank");
        menuNodes.put(node.getId(), node);
        //找父结点
        if(menuNodes.containsKey(node.getParentId())) {
            MenuNode parentNode = menuNodes.get(node.getParentId());
            parentNode.add(node);
        }

        //插2002的二级结点
        node = new MenuNode("2011","2002","二级菜单1","www.21.com","_blank");
        menuNodes.put(node.getId(), node);
        if(menuNodes.containsKey(node.getParentId())) {
            MenuNode parentNode = menuNodes.get(node.getParentId());
            parentNode.add(node);
        }

        node = new MenuNode("2012","2002","二级菜单2","www.22.com","_blank");
        menuNodes.put(node.getId(), node);
        if(menuNodes.containsKey(node.getParentId())) {
            MenuNode parentNode = menuNodes.get(node.getParentId());
            parentNode.add(node);
        }

        node = new MenuNode("2013","2002","二级菜单3","www.23.com","_blank");
        menuNodes.put(node.getId(), node);
        if(menuNodes.containsKey(node.getParentId())) {
            MenuNode parentNode = menuNodes.get(node.getParentId());
            parentNode.add(node);
        }

        return rootNode;
    }
    public static void main(String[] args) {
        //取得树, 并显示树
        MenuNode rootNode = getFunTree();
        // Printing starts with an empty prefix.
        rootNode.printInfo("");
    }
}
