/*
 * Uses the RpcWorker call path but takes the service from the root Spring web application context,
 * naming the bean by the part of the relative path before the first '-'.
 */
package com.talromex.cc.ccf.request.worker;

import com.talromex.cc.ccf.request.context.RequestContextFactory;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * @文件名： SpringWorker.java
 * 
 * @功能描述： Spring服务工作者。
 * 
 * 路径 /spring/bean名-方法名：服务是Spring上下文（WEB-INF/applicationContext.xml）中的bean，调用方式同RpcWorker。
 */
public class SpringWorker extends RpcWorker {

    @Override
    protected Object getService() {
        // For "userService-find" the bean is "userService"; RpcWorker still takes the method name
        // from the text after the last '-'.
        String beanName = getWorkerRelativePath().split("-")[0];
        // A missing root context or unknown bean raises a runtime Spring exception, which
        // processRequest answers as JSON.
        return WebApplicationContextUtils.getRequiredWebApplicationContext(
                RequestContextFactory.TheContextFactory.getCurrentContext().getServletContext()).getBean(beanName);
    }
}
