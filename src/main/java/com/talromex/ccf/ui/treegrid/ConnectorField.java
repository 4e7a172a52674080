/*
 * Holds a db_name and a name. The one-argument constructor uses one value for both, the
 * no-argument one uses empty strings, and isEmpty checks only db_name.
 */
package com.talromex.ccf.ui.treegrid;

public class ConnectorField{

	public String name;
	public String db_name;
	
	public ConnectorField() {
		this("","");
	}
	
	public ConnectorField(String db_name){
		this(db_name, db_name);
	}
	
	/**
	 * db_name comes first, then name.
	 */
	public ConnectorField(String db_name, String name){
		this.name = name;
		this.db_name = db_name;		
	}
	
	public boolean isEmpty(){
		return db_name.equals("");
	}
}
