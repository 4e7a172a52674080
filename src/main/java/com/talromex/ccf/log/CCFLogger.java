/*
 * Names the module's logger and supplies its version to the shared logging framework; the static
 * logger is the one BOService and the Hibernate classes here write to.
 */
package com.talromex.ccf.log;

import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.eap.core.log.ILogger;
import com.talromex.eap.core.log.IVersion;

import org.apache.log4j.Logger;

public class CCFLogger extends ILogger{

	public static Logger logger = RuntimeUtils.getModuleLogger();

	@Override
	public IVersion getModuleVersion() {
		return new CCFVersion();
	}

	@Override
	public String getLoggerName() {
		
		return "eaptag3";
	}
}
