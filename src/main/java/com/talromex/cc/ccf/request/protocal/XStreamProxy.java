/*
 * Builds one XStream instance and stores it as a servlet context attribute, then serves static XML
 * read and write helpers that fetch that instance. Aliases and the classes they map to are read
 * from a classpath properties file; each class is also allowed for deserialization. init() must
 * run before any helper is used. If the properties file is missing or cannot be read, no instance
 * is stored and getXstream() returns null. Even then, the two log messages are still written.
 */
package com.talromex.cc.ccf.request.protocal;

import com.talromex.cc.ccf.request.context.RequestContextFactory;
import com.talromex.ccf.log.CCFLogger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.DateConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * @文件名： XstreamProxy.java
 * 
 * @功能描述： Xstream库代理类.
 *            Xstream是附加在servletContext上的对象，可以通过getAttibute拿出来使用
 * 
 */
public class XStreamProxy {
	public static final String XSTREAM_KEY = "xstream_identifier";
	public static final String DEFAULT_POJOS = "/alias-pojos.properties";
	private ServletContext servletContext;

	public XStreamProxy(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * 初始化xstream对象，servletContext中已存在时不再注册.
	 * 
	 * @throws ServletException
	 *             反常
	 */
	public void init() throws ServletException {
		// A second call, such as from another servlet sharing the context, keeps the first
		// instance and registers nothing.
		if (servletContext.getAttribute(XSTREAM_KEY) != null)
			return;
		registerDefaultPojoAlias();
	}

	/**
	 * 返回Xstream对象.
	 * 
	 * @return Xstream对象
	 */
	public static XStream getXstream() {
		// Resolves through the request context bound to the current thread, so it works only while
		// that context has a servlet context set.
		return (XStream) RequestContextFactory.TheContextFactory
				.getCurrentContext().getServletContext().getAttribute(
						XSTREAM_KEY);
	}

	/**
	 * 从流中读取对象.
	 * 
	 * @param input
	 *            从流中
	 * @return Object
	 *            组件对象
	 */
	public static Object fromXML(InputStream input) {
		return getXstream().fromXML(input);
	}

	/**
	 * 从Reader中读取对象.
	 * 
	 * @param input
	 *            从流中
	 * @return Object 组件对象
	 */
	public static Object fromXML(Reader input) {
		return getXstream().fromXML(input);
	}

	/**
	 * 写入对象.
	 * 
	 * @param obj
	 *            对象
	 * @return String 对象内容
	 */
	public static String toXML(Object obj) {
		return getXstream().toXML(obj);
	}

	/**
	 * 写入对象到Writer中.
	 * 
	 * @param obj
	 *            对象
	 * @param writer
	 *            写入对象到哪里
	 */
	public static void toXML(Object obj, Writer writer) {
		getXstream().toXML(obj, writer);
	}

	/**
	 * 写入对象到流中.
	 * 
	 * @param obj
	 *            写入的对象
	 * @param output
	 *            写入到流
	 */
	public static void toXML(Object obj, OutputStream output) {
		getXstream().toXML(obj, output);
	}

	/**
	 * 注册别名.
	 * 
	 * @throws ServletException
	 *             反常
	 */
	private void registerDefaultPojoAlias() throws ServletException {
		InputStream is = getClass().getResourceAsStream(DEFAULT_POJOS);
		if (is != null) {
			CCFLogger.logger
					.info("Register default pojos alias into xstream instance from: "
							+ DEFAULT_POJOS);
			// Each key is an alias and each value is a fully qualified class name, for example
			// order=a.b.Order.
			Properties defaultProperties = new Properties();
			try {
				defaultProperties.load(is);
				registerAll(defaultProperties);
			} catch (IOException e) {
				CCFLogger.logger.warn("Error when reading " + DEFAULT_POJOS
						+ ", ommited", e);
			} finally {
				try {
					// Errors on close are swallowed, because the properties are already loaded or
					// the load has already failed.
					is.close();
				} catch (IOException e) {
				}
			}
			CCFLogger.logger
					.info("Register default pojos alias from properties finished.");
		}
	}

	/**
	 * 注册alias对象.
	 * 
	 * @param aliasMap
	 *            对象散列表
	 * @throws ServletException
	 *             反常
	 */
	private void registerAll(Map aliasMap) throws ServletException {
		Iterator iter = aliasMap.keySet().iterator();
		XStream xstream = new XStream();
		// The default security setting limits deserialization to permitted types, so register()
		// must allow every aliased type.
		XStream.setupDefaultSecurity(xstream);
		// 所有的日期转xml都按照一种格式，否则会导致xml互转时错误
		String defaultFormat = "yyyy-MM-dd";
		// Dates are written as yyyy-MM-dd; when reading, yyyy-MM-dd HH:mm:ss is also accepted.
		String[] acceptableFormats = { "yyyy-MM-dd HH:mm:ss" };
		xstream.registerConverter(new DateConverter(defaultFormat,
				acceptableFormats));
		while (iter.hasNext()) {
			String alias = (String) iter.next();
			String pojo = (String) aliasMap.get(alias);
			register(xstream, alias, pojo);
		}
		// Stored only after every alias is registered. A ClassNotFoundException in register()
		// leaves the attribute unset.
		servletContext.setAttribute(XSTREAM_KEY, xstream);
	}

	/**
	 * 注册 xstream 对象.
	 * 
	 * @param xstream
	 *            xstream对象
	 * @param alias
	 * @param pojo
	 * @throws ServletException
	 */
	private void register(XStream xstream, String alias, String pojo)
			throws ServletException {
		try {
			Class<?> type = Class.forName(pojo);
			xstream.alias(alias, type);
			xstream.allowTypeHierarchy(type);
			String typeName = type.getName();
			// For a.b.Order, lastDot is 3 and the wildcard "a.b.*" allows classes of package a.b.
			// A class with no dot gives -1, so only its hierarchy is allowed.
			int lastDot = typeName.lastIndexOf('.');
			if (lastDot > 0) {
				xstream.allowTypesByWildcard(new String[] { typeName
						.substring(0, lastDot) + ".*" });
			}
		} catch (ClassNotFoundException e) {
			throw new ServletException("Can't find specific class:" + pojo, e);
		}
	}
}
