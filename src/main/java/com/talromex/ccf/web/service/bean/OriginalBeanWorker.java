/*
 * Turns a colon-separated path into a class and a method name. It makes an instance only when the
 * class is one of four accepted component types, then keeps a public method of that name whose
 * first parameter type name contains "Map". invoke stores the method name, args and parameters as
 * request attributes. It then calls the method with the args map as its single argument, running
 * advice before and after when the service implements IComponentAdvice. Failures in either phase
 * are logged and rethrown as ServiceInvocationException.
 */
package com.talromex.ccf.web.service.bean;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.IComponent;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.ui.grid.DBGTGridDataStorage;
import com.talromex.ccf.ui.grid.GridDataProvider;
import com.talromex.ccf.ui.grid.JSONUtil;
import com.talromex.ccf.web.service.ServiceInvocationException;
import com.talromex.util.string.StringHelper;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class OriginalBeanWorker
{
    private Object            service;

    private Method            method;

    private Map<String, Object> args;

    public OriginalBeanWorker(String path, Map<String, Object> args) {
        this.args = args;
        try {
            CCFLogger.logger.info("OriginalBean: " + path);
            // The path needs at least three colon-separated parts, and the second loses its first
            // character. For "bean:/pkg.Svc:load", clazz is "pkg.Svc" and methodName is "load".
            String clazz = path.split(":")[1].substring(1);
            clazz = StringHelper.replace(clazz, "/", "");
            String methodName = path.split(":")[2];
            CCFLogger.logger.info(clazz + ":" + methodName);
            // loadClass does not initialise the class; only the components this path serves are made
            Class type = Thread.currentThread().getContextClassLoader().loadClass(clazz);
            if (!GridDataProvider.class.isAssignableFrom(type) && !DBGTGridDataStorage.class.isAssignableFrom(type)
                && !IComponent.class.isAssignableFrom(type) && !IComponentAdvice.class.isAssignableFrom(type)) {
                // This throw is caught by the catch below, which logs it and wraps it in another
                // ServiceInvocationException.
                throw new ServiceInvocationException("Not a component: " + clazz);
            }
            service = type.newInstance();
            Method[] methods = service.getClass().getMethods();
            // pick the method whose first parameter is a Map type
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(methodName)) {
                    Class[] clazzes = methods[i].getParameterTypes();
                    if (clazzes.length > 0) {
                        // indexOf must be greater than 0, so "java.util.Map" matches (index 10),
                        // but a type name that starts with "Map" does not.
                        if (clazzes[0].getName().indexOf("Map") > 0) {
                            method = methods[i];
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            CCFLogger.logger.error(ex, ex);
            throw new ServiceInvocationException(ex);
        }
    }

    public Object invoke(HttpServletRequest request) {
        try {
            // These attributes are set before the before-advice runs, so the advice can read them
            // from the request.
            request.setAttribute("method", method.getName());
            request.setAttribute("args", args);
            String jsonText = (String) args.get("_gt_json");
            // When "_gt_json" is present, the parameters attribute is the "parameters" entry of
            // the parsed JSON. The method itself still receives the raw args map.
            if (jsonText != null) {
                Map map = JSONUtil.toMap(jsonText);
                CCFLogger.logger
                    .debug("Before invoke, parameters: " + map.get("parameters"));
                request.setAttribute("parameters", map.get("parameters"));
                beforeAdviceInterceptor(service, request);
                // If the target method throws, after-advice is skipped and the exception is
                // wrapped as a ServiceInvocationException.
                Object result = method.invoke(service, new Object[] { args });
                afterAdviceInterceptor(service, request);
                return result;
            }
            request.setAttribute("parameters", args);
            beforeAdviceInterceptor(service, request);
            Object result = method.invoke(service, new Object[] { args });
            afterAdviceInterceptor(service, request);
            return result;
        }
        catch (Exception ex) {
            CCFLogger.logger.error(ex, ex);
            throw new ServiceInvocationException(ex);
        }
    }

    /**
     * Services that do not implement IComponentAdvice get no callback.
     */
    private void afterAdviceInterceptor(Object service, HttpServletRequest request) {
        if (service instanceof IComponentAdvice) {
            IComponentAdvice componentAdvice = (IComponentAdvice) service;
            componentAdvice.after(request);
        }
    }

    private void beforeAdviceInterceptor(Object service, HttpServletRequest request) {
        if (service instanceof IComponentAdvice) {
            IComponentAdvice componentAdvice = (IComponentAdvice) service;
            componentAdvice.before(request);
        }
    }

}
