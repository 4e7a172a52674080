/*
 * Holds a provider name and a data source name, and on each getData call builds a new
 * DBGTGridDataProviderEsb with them and returns its result.
 */
package com.talromex.ccf.ui.grid;

import com.talromex.ccf.pico.IComponent;

import java.sql.SQLException;
import java.util.Map;

public class DataProviderComponent implements IComponent {
	private String provider;

	private String datasourceName;

	
	public DataProviderComponent(String provider,String datasourceName) {
		this.provider = provider;
		this.datasourceName=datasourceName;
	}

	public Object getData(Map map) throws SQLException {  	
		System.out.println("DataProviderComponent 调用: "+datasourceName+","+provider);
		DBGTGridDataProviderEsb gtProvider=new DBGTGridDataProviderEsb(datasourceName, provider);		
		return gtProvider.getData(map);
	}

}
