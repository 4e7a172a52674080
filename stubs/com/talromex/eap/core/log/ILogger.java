/*
 * Stand-in for the openEAP platform's module logger registration: the platform is not part of
 * this project. A module's logger is the log4j logger of its name.
 */
package com.talromex.eap.core.log;

import org.apache.log4j.Logger;

public abstract class ILogger {

	public abstract String getLoggerName();

	public abstract IVersion getModuleVersion();

	public Logger getLogger() {
		return Logger.getLogger(getLoggerName());
	}
}
