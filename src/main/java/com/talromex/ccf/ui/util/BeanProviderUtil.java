package com.talromex.ccf.ui.util;

/**
 * bean类型数据提供者("bean://类名:方法名")的解析与调用
 */
public class BeanProviderUtil {

	public static Class getComponentClass(String provider) throws ClassNotFoundException {
		return Thread.currentThread().getContextClassLoader().loadClass(provider.split(":")[1].substring(2));
	}

	public static String getMethodName(String provider) {
		// Index 2 is the text after the second ':', here "load".
		return provider.split(":")[2];
	}

	/**
	 * 新建提供者实例并调用其无参方法
	 */
	public static Object invoke(String provider) throws Exception {
		Class clz = getComponentClass(provider);
		// Only a public no-argument method is found, and a new instance is built on each call
		// through the no-argument constructor.
		return clz.getMethod(getMethodName(provider)).invoke(clz.newInstance());
	}
}
