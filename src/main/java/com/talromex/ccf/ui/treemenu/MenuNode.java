/*
 * A tree node with an id, parent id, name, URL and target, linked downward through a child list
 * and upward through a parent reference. add and remove keep the child's parent id and parent
 * reference in step with the list. getPath walks the parent references to build a slash-joined
 * path of ancestor names, which toString and printInfo show.
 */
package com.talromex.ccf.ui.treemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 多叉树
 */
public class MenuNode {

    private String id;
    private String parentId;
    private String name;
    private String url;
    private String target;

    /**
     * Stays null until the first add, so getChildNodes returns null for a node that never had a
     * child.
     */
    private List<MenuNode> childNodes;
    private MenuNode  parentNode;

    private static final String TAB = "    ";

    public MenuNode(String id,String parentId,String name,String url,String target) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.url = url;
        this.target = target;
        this.parentNode = null;
    }

    public MenuNode getparentNode() {
        return parentNode;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }


	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public String getId() {
        return id;
    }

    public void setparentNode(MenuNode parentNode) {
        this.parentNode = parentNode;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }

    public List<MenuNode> getChildNodes() {
        return childNodes;
    }


    /**
     * The child's parent id is set to this node's id, replacing whatever it was built with.
     */
    public void add(MenuNode node) {
        if (childNodes == null) {
            childNodes = new ArrayList();
        }
        node.parentId = id;
        node.parentNode = this;
        childNodes.add(node);
    }

    /**
     * The node is detached only if it is in the child list, and its parent id then becomes empty.
     */
    public void remove(MenuNode node) {

        if (childNodes.contains(node)) {
            node.parentId = "";
            node.parentNode = null;
            childNodes.remove(node);
        }
    }

    public String toString() {
        return " Node名="+name+" path="+getPath()+ " id="+id+" parentId="+parentId;
    }

    /**
     * Prints this node after the given prefix, then prints each child with TAB as its prefix.
     */
    public void printInfo(String TabTmpString)
    {
        System.out.println(TabTmpString+toString());

        if (childNodes == null) {
            return;
        }

        for(MenuNode nodeTmp: childNodes)
        {
            nodeTmp.printInfo(TAB);
        }
    }

    /**
     * Ancestor names from the root down, each followed by a slash. A root gets "", and a node
     * whose parent B hangs under root A gets "A/B/".
     */
    private String getPath() {
        StringBuffer sb = new StringBuffer();
        MenuNode nodePointer = parentNode;
        //没有父节点 是根节点 路径为空
        if(parentNode == null)
        {
            return "";
        }
        while(nodePointer != null) {
            sb.insert(0, nodePointer.name+"/");
            nodePointer = nodePointer.parentNode;
        }
        return sb.toString();
    }

    /**
     * Collects the nodes depth-first in preorder: this node is appended before any of its
     * descendants.
     */
    public void findAllNodes(List<MenuNode> allNodes) {
        allNodes.add(this);
        if (childNodes == null || childNodes.size() == 0) {
            return;
        }
        
        for(MenuNode nodeTmp: childNodes)
        {
            nodeTmp.findAllNodes(allNodes);
        }
    }
}
