/*
 * A single shared registry mapping service IDs to Components. registerInstance reuses one object
 * for every call, registerImplement makes a new object per call, and getComponent fetches an entry
 * by ID.
 */
package com.talromex.ccf.pico;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 组件容器(单例)：按服务ID登记组件实例或实现类及其调用方法，供 /esb/ 路径按ID调用
 */
public class PicoContainer {

	private static final PicoContainer instance = new PicoContainer();

	/**
	 * A ConcurrentHashMap rejects null keys, so a null id throws NullPointerException.
	 */
	private Map<String, Component> components = new ConcurrentHashMap<String, Component>();

	public static PicoContainer getInstance() {
		return instance;
	}

	/**
	 * 登记组件实例，每次调用都使用该实例
	 */
	public void registerInstance(String id, Object component, String methodName) {
		// A later registration under the same id replaces the earlier one; a null component fails
		// at getClass().
		components.put(id, new Component(component, component.getClass(), methodName));
	}

	/**
	 * 登记组件实现类，每次调用新建一个实例
	 */
	public void registerImplement(String id, Class implement, String methodName) {
		components.put(id, new Component(null, implement, methodName));
	}

	public Component getComponent(String id) {
		// Returns null for an ID that was never registered.
		return components.get(id);
	}
}
