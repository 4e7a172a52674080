/*
 * Fills a map of service name to {source, definition} once, when the repository is built. The
 * first entries come from the DEFAULT_SERVICES properties resource, where the definition is a
 * class name. Then every RpcServiceConfigurer bean in the root Spring context adds entries, where
 * the definition is a bean name. register overwrites, and Spring registration runs second, so a
 * Spring entry replaces a same-named properties entry. get resolves a name on every call, either
 * by a Spring bean lookup or by building a new instance of the class through its no-argument
 * constructor.
 */
package com.talromex.cc.ccf.service.repository;

import com.talromex.cc.ccf.service.RpcServiceConfigurer;
import com.talromex.cc.ccf.service.defaults.ServiceFactory;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.web.service.NoSuchServiceException;
import com.talromex.ccf.web.service.ServiceCreationFailException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 服务仓库：登记 buffalo-service.properties 中的服务（服务名=类名，来源default）
 * 及Spring中RpcServiceConfigurer配置的服务（服务名=bean名，来源spring），按服务名创建服务对象.
 */
public class DefaultServiceRepository implements ServiceRepository, ServiceFactory {

	/**
	 * Kept after construction because getService reads the Spring context again on each SPRING
	 * lookup.
	 */
	private ServletContext servletContext;

	/* 服务名 -> {来源, 定义} */
	private Map<String, String[]> services = new HashMap<String, String[]>();

	public DefaultServiceRepository(ServletContext servletContext) {
		this.servletContext = servletContext;
		// The order matters: Spring services registered here override properties services with the
		// same name.
		registerDefaultServices();
		registerSpringServices();
	}

	private void registerDefaultServices() {
		// A name that does not start with '/' is resolved against this class's package. A missing
		// resource only logs a warning, and Spring services can still be registered.
		InputStream is = getClass().getResourceAsStream(DEFAULT_SERVICES);
		if (is == null) {
			CCFLogger.logger.warn("No services file: " + DEFAULT_SERVICES);
			return;
		}
		Properties properties = new Properties();
		try {
			// A read failure is only logged; the loop below still registers whatever the
			// Properties object holds.
			properties.load(is);
		} catch (IOException e) {
			CCFLogger.logger.warn("Error when reading " + DEFAULT_SERVICES + ", ommited", e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		for (String name : properties.stringPropertyNames()) {
			// The value is trimmed because Properties keeps trailing whitespace in values.
			register(name, DEFAULT, properties.getProperty(name).trim());
		}
	}

	private void registerSpringServices() {
		// Returns null when no root web application context is registered in the servlet context;
		// then only properties services exist.
		WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(servletContext);
		if (context == null) {
			return;
		}
		// When two configurers define the same name, the one iterated last wins.
		for (RpcServiceConfigurer configurer : context.getBeansOfType(RpcServiceConfigurer.class).values()) {
			for (Object name : configurer.getServices().keySet()) {
				// Keys and values are cast to String; a non-String entry throws ClassCastException
				// out of the constructor.
				register((String) name, SPRING, (String) configurer.getServices().get(name));
			}
		}
	}

	public void register(String serviceName, String sourceFrom, String def) {
		CCFLogger.logger.info("Register service " + serviceName + " (" + sourceFrom + "): " + def);
		// A duplicate name replaces the earlier entry.
		services.put(serviceName, new String[] { sourceFrom, def });
	}

	public Object get(String serviceId) {
		String[] service = services.get(serviceId);
		if (service == null) {
			throw new NoSuchServiceException("No such service: " + serviceId);
		}
		// service[1] holds the definition and service[0] the source.
		return getService(service[1], service[0]);
	}

	/**
	 * 来源为spring时取Spring上下文中名为serviceName的bean，否则新建serviceName类的对象.
	 */
	public Object getService(String serviceName, String source)
			throws NoSuchServiceException, ServiceCreationFailException {
		// A Spring bean is fetched on every call, so Spring's scope decides whether it is shared.
		// Any other source gets a fresh instance each time.
		if (SPRING.equals(source)) {
			return WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext).getBean(serviceName);
		}
		try {
			return Class.forName(serviceName).newInstance();
		} catch (ClassNotFoundException e) {
			// An unknown class maps to NoSuchServiceException; any other failure, such as a
			// missing no-argument constructor or an abstract class, maps to
			// ServiceCreationFailException.
			throw new NoSuchServiceException(e);
		} catch (Exception e) {
			throw new ServiceCreationFailException(e);
		}
	}
}
