/*
 * Wraps one registered component: invoke finds a public method of implement by name and argument
 * count. It runs that method on the shared instance, or on a new instance when there is none.
 * Targets that implement IComponentAdvice get before and after around the call.
 */
package com.talromex.ccf.pico;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

/**
 * 登记在PicoContainer中的组件：调用其方法，实现IComponentAdvice的组件在调用前后执行before/after
 */
public class Component {

	private Object instance;

	private Class implement;

	private String methodName;

	/**
	 * Package-private, so components are created through PicoContainer.
	 */
	Component(Object instance, Class implement, String methodName) {
		this.instance = instance;
		this.implement = implement;
		this.methodName = methodName;
	}

	public Object invoke(Object[] args, HttpServletRequest request) throws Exception {
		// When there is no instance, every call builds a new object through the no-argument
		// constructor.
		Object target = instance != null ? instance : implement.newInstance();
		Method method = null;
		// Parameter types are not compared; among same-arity overloads the last match wins.
		for (Method m : implement.getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length)
				method = m;
		}
		if (method == null)
			throw new NoSuchMethodException(implement.getName() + "." + methodName);
		if (target instanceof IComponentAdvice)
			((IComponentAdvice) target).before(request);
		// If the method throws, the InvocationTargetException propagates and after is skipped; an
		// exception from before stops the call.
		Object ret = method.invoke(target, args);
		if (target instanceof IComponentAdvice)
			((IComponentAdvice) target).after(request);
		return ret;
	}
}
