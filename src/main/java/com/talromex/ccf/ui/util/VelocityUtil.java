/*
 * Renders Velocity templates from the module template directory into strings through one engine,
 * created on first use and shared by all later calls.
 */
package com.talromex.ccf.ui.util;

import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.ccf.log.CCFLogger;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.Log4JLogChute;

/**
 * 用模块模板目录(RuntimeUtils.getConfigDir())下的Velocity模板生成标签内容
 */
public class VelocityUtil {

	private static VelocityEngine engine;

	/**
	 * Synchronized so only one engine is built; the field is set only after init succeeds, so a
	 * failed init is tried again on the next call.
	 */
	private static synchronized VelocityEngine getEngine() throws Exception {
		if (engine == null) {
			VelocityEngine ve = new VelocityEngine();
			ve.setProperty(VelocityEngine.FILE_RESOURCE_LOADER_PATH, RuntimeUtils.getConfigDir());
			ve.setProperty(VelocityEngine.INPUT_ENCODING, "UTF-8");
			ve.setProperty(VelocityEngine.RUNTIME_LOG_LOGSYSTEM_CLASS, Log4JLogChute.class.getName());
			ve.setProperty(Log4JLogChute.RUNTIME_LOG_LOG4J_LOGGER, CCFLogger.logger.getName());
			ve.init();
			engine = ve;
		}
		return engine;
	}

	public static String build(String templateFileName, Map map) throws Exception {
		StringWriter writer = new StringWriter();
		// The map's keys become the template's variables.
		getEngine().mergeTemplate(templateFileName, "UTF-8", new VelocityContext(map), writer);
		return writer.toString();
	}
}
