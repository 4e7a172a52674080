/*
 * Returns the logger given; only in debug mode, and only when it has no appenders of its own, it
 * first gets a console appender at DEBUG.
 */
package com.talromex.ccf.env;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * <p>Title: LoggerUtil</p>
 * <p>Description: 取模块日志。平台模式下即平台为模块注册的日志；开发模式下没有平台的日志配置，
 * 模块日志改为写到本地控制台</p>
 */
public class LoggerUtil {

	public static Logger getLogger(Logger moduleLogger) {
		// Only the logger's own appenders are checked, so repeated calls do not add a second
		// console appender.
		if (RuntimeUtils.isDebugModel() && !moduleLogger.getAllAppenders().hasMoreElements()) {
			moduleLogger.addAppender(new ConsoleAppender(new PatternLayout("%d %-5p [%c] %m%n")));
			moduleLogger.setLevel(Level.DEBUG);
			// Turning off additivity stops the messages from also reaching the parent and root
			// appenders.
			moduleLogger.setAdditivity(false);
		}
		return moduleLogger;
	}
}
