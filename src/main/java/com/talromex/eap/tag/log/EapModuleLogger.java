/*
 * Supplies the ILogger base with the logger name "eaptag" and a version descriptor.
 * getModuleVersion builds a new inner LoggerVersion on every call, and that object returns fixed
 * module name, version and last-date strings.
 */
package com.talromex.eap.tag.log;

import com.talromex.eap.core.log.ILogger;
import com.talromex.eap.core.log.IVersion;

public class EapModuleLogger extends ILogger
{

	/* (non-Javadoc)
	 * @see com.talromex.eap.core.log.ILogger#getLoggerName()
	 */
	@Override
	public String getLoggerName() 
	{
		return "eaptag";
	}

	/* (non-Javadoc)
	 * @see com.talromex.eap.core.log.ILogger#getModuleVersion()
	 */
	@Override
	public IVersion getModuleVersion()
	{
		return new LoggerVersion();
	}
	
	class LoggerVersion extends IVersion
	{
		@Override
		public String getLastDate() 
		{
			return "2011-08-17";
		}

		@Override
		public String getModuleName() 
		{
			return "eaptag";
		}

		@Override
		public String getVersion() 
		{
			return "3.00#20110817-1";
		}
	}

}
