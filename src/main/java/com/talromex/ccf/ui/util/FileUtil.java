/*
 * Copies a template shipped at the class path root into the module template directory, skipping
 * names already present there so a locally edited copy is kept.
 */
package com.talromex.ccf.ui.util;

import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.ccf.log.CCFLogger;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * 模板文件工具
 */
public class FileUtil {

	/**
	 * 把随模块发布(类路径根下)的模板拷贝一份到模块模板目录，目录中已有同名模板时保留原文件
	 */
	public void copyTemplate(String templateFileName) {
		File target = new File(RuntimeUtils.getConfigDir(), templateFileName);
		if (target.exists())
			return;
		try {
			InputStream in = FileUtil.class.getResourceAsStream("/" + templateFileName);
			try {
				Files.copy(in, target.toPath());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Failures, such as a template missing from the class path, are only logged and never
			// reach the caller.
			CCFLogger.logger.error(e, e);
		}
	}
}
