/*
 * Serializable holder of five strings: an ID, a name, a parent ID, a description and a free other
 * slot. It is the element type of the iterators FrameworkNew returns. Values are set together
 * through putItem or one at a time through the setters, and none are checked, so any may be null.
 */
package com.talromex.cc.structure;

import java.io.Serializable;

public class ItemObject implements Serializable
{
	private String ItemID;
	private String ItemName;
	private String ItemParentID;
	private String ItemDesc;
	private String ItemOther;
	
	public ItemObject()
	{ }
	
	/**
	 * Delegates to putItem, so both ways of filling an item assign the fields identically.
	 */
	public ItemObject(String itemID, String itemName, String itemPID, String itemDesc, String itemOther)	
	{
		putItem(itemID, itemName, itemPID, itemDesc, itemOther);
	}
		
	/**
	 * Overwrites all five fields at once, even with null.
	 */
	public void putItem(String itemID, String itemName, String itemPID, String itemDesc, String itemOther)
	{
		ItemID = itemID;
		ItemName = itemName;
		ItemParentID = itemPID;
		ItemDesc = itemDesc;		
		ItemOther = itemOther;
	}
	
	public String getItemDesc() {
		return ItemDesc;
	}
	public void setItemDesc(String itemDesc) {
		ItemDesc = itemDesc;
	}
	public String getItemID() {
		return ItemID;
	}
	public void setItemID(String itemID) {
		ItemID = itemID;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public String getItemParentID() {
		return ItemParentID;
	}
	public void setItemParentID(String itemParentID) {
		ItemParentID = itemParentID;
	}

	public String getItemOther() {
		return ItemOther;
	}
	
	public void setItemOther(String itemOther) {
		ItemOther = itemOther;
	}
}
