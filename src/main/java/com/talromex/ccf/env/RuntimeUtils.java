/*
 * Central access point for the debug flag, the module logger, a per-version config directory and
 * database connections. getDbConnection chooses where a connection comes from by mode:
 * DataSourceUtil's debug data sources in debug mode, otherwise the running container through
 * EAPContext or AppHandle.
 */
package com.talromex.ccf.env;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.log.CCFVersion;
import com.talromex.eap.core.app.AppHandle;
import com.talromex.eap.core.config.SystemConfig;
import com.talromex.eap.core.context.EAPContext;

import java.io.File;
import java.sql.Connection;

import org.apache.log4j.Logger;

public class RuntimeUtils {
	
	/**
	 * 是否是开发模式
	 */
	private static boolean IS_DEBUG =  System.getProperty("EAP_DEBUG")!= null;

	/**
	 * 
	 * @return 是否是开发模式
	 */
	public static boolean isDebugModel(){
		return IS_DEBUG;
	}
	
	/**
	 * 
	 * @return Logger
	 */
	public static Logger getModuleLogger(){
		return LoggerUtil.getLogger(new CCFLogger().getLogger());
	}
	
	/**
	 * 
	 * @return EAP配置文件路径
	 */
	public static String getConfigDir(){
		
		// The module version is part of the directory name, so each version gets its own template
		// folder; mkdir creates only the final directory, so its parent directories must already
		// exist.
		String path = SystemConfig.getEAPHome() + "/eapserver/config/application/eaptag2_template_" + new CCFVersion().getVersion() +"/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdir();
		}
		return path;
	}
	
	/**
	 * 
	 * @return 标签库数据库连接
	 * @throws Exception
	 */
	public static Connection getDbConnection(String dsName) throws Exception{
		// The module name "_self" selects the current module's own data sources.
		return getDbConnection("_self", dsName);
	}
	
	/**
	 * 
	 * @param moduleName 模块名称
	 * @param dsName 数据源别名
	 * @return 数据库连接
	 * @throws Exception
	 */
	public static Connection getDbConnection(String moduleName,String dsName) throws Exception{
		
		if(isDebugModel()){
			getModuleLogger().debug("取当前模块["+moduleName+"]数据源" + dsName+"!");
		
			// For the current module the alias goes to the debug data source unchanged; for
			// another module it is first mapped to a system data source name, and an empty or null
			// alias takes that module's single data source.
			if (!"_self".equals(moduleName)) {
				//非当前模块的数据源需要取EAP名
				
				//是否指定了数据源别名
				if(dsName!=null && !"".equals(dsName)){
					dsName = AppHandle.getHandle(moduleName).getDatasourceName(dsName);
				}else{
					//无别名，模块内只存在一个数据源
					dsName = AppHandle.getHandle(moduleName).getDatasourceName();
				}
			}
			return DataSourceUtil.getDebugDataSource(dsName).getConnection();
		}else{
			if(moduleName.equals("_self")){
				getModuleLogger().debug("取当前模块["+dsName+"]数据源!");
				// An empty or null alias falls back to the default connection of the "eaptag"
				// module handle.
				if(dsName!=null && !dsName.equals(""))
					return EAPContext.getConnection(dsName);
				else
					return AppHandle.getHandle("eaptag").getConnection();
			}else{
				getModuleLogger().debug("取["+moduleName+"]模块["+dsName+"]数据源!");
				if(dsName!=null && !dsName.equals(""))
					return AppHandle.getHandle(moduleName).getConnection(dsName);
				else
					return AppHandle.getHandle(moduleName).getConnection();
			}
		}
	}
}
