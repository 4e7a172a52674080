/*
 * Debug-mode logger, named after the module, that writes every message from DEBUG up straight to
 * the console.
 */
package com.talromex.eap.tag.log;

import com.talromex.eap.tag.util.RuntimeConstants;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Debug模式下的本地日志：不经平台，直接写到控制台
 */
public class TestModuleLogger extends Logger
{
	public TestModuleLogger()
	{
		super(RuntimeConstants.moduleName);
		// Created directly rather than through LogManager, so the repository is assigned here by
		// hand.
		repository = LogManager.getLoggerRepository();
		setLevel(Level.DEBUG);
		addAppender(new ConsoleAppender(new PatternLayout("%d %-5p [%c] %m%n")));
	}
}
