/*
 * Opens a stream for a path resolved against the URL of the classpath root.
 */
package com.talromex.ccf.env;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * <p>Title: ClassLoaderUtil</p>
 * <p>Description: 按相对于类路径根目录(如WEB-INF/classes/)的路径读取文件，路径可以用../跳出类路径</p>
 */
public class ClassLoaderUtil {

	public static InputStream getStream(String relativePath) throws IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Falls back to this class's loader when the thread has no context class loader.
		if (loader == null)
			loader = ClassLoaderUtil.class.getClassLoader();
		// With the root ".../WEB-INF/classes/", "../web.xml" resolves by URL rules to
		// ".../WEB-INF/web.xml".
		return new URL(loader.getResource(""), relativePath).openStream();
	}
}
