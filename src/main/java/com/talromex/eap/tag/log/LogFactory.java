/*
 * Hands out a lazily created, cached log4j Logger. While RuntimeConstants.isDebug is set it
 * returns a TestModuleLogger; otherwise it returns the logger obtained from EapModuleLogger.
 */
package com.talromex.eap.tag.log;

import com.talromex.eap.tag.util.RuntimeConstants;

import org.apache.log4j.Logger;

public class LogFactory 
{

	private static Logger eapLogger = null;
	private static Logger testLogger = null;

	public static Logger getLogger() 
	{
		// The flag is read on every call, and each branch keeps its own cached instance.
		if (RuntimeConstants.isDebug) 
		{
			// 在Debug模式下,将日志写到本地日志.
			if (testLogger == null) 
			{
				testLogger = new TestModuleLogger();
			}
			return testLogger;
		}

		if (eapLogger == null) 
		{
			eapLogger = new EapModuleLogger().getLogger();
		}

		return eapLogger;
	}

}
