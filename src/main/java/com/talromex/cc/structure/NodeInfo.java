/*
 * Adds an ID, a name and a publicly open list of child nodes to XmlObject, and sets the inherited
 * objectName to "Node" unless a name is given.
 */
package com.talromex.cc.structure;

import java.util.ArrayList;

public class NodeInfo  extends XmlObject 
{
	private String  ID;
	private String Name;

	public ArrayList SubNodes = new ArrayList();

	public NodeInfo()
	{
		super();
		objectName = "Node";
	}
	public NodeInfo(String nodeName)
	{
		super();
		objectName = nodeName;
	}

	

	public ArrayList getSubNodes()
	{
		return SubNodes;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String  getName() {
		return Name;
	}
	public void setName(String sName) {
		Name = sName;
	}

	
	
}
