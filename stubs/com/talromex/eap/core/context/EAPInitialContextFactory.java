/*
 * Stand-in for the JNDI naming of the openEAP platform's application server: the server is not
 * part of this project. Set as java.naming.factory.initial, its context looks names up through
 * EAPContext.lookup.
 */
package com.talromex.eap.core.context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class EAPInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable<?, ?> environment) {
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(),
				new Class[] { Context.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						if (method.getName().equals("lookup"))
							return EAPContext.lookup(args[0].toString());
						if (method.getName().equals("close"))
							return null;
						throw new OperationNotSupportedException(method.getName());
					}
				});
	}
}
