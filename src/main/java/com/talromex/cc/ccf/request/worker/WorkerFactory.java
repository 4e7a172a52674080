/*
 * Chooses a RequestWorker from the prefix of the request path info. Most workers are shared
 * instances, created on first use through a no-argument constructor and cached by class name in a
 * static map. A single-file upload instead gets a new worker built from the request. Paths under
 * /jbpm/ and unmatched prefixes yield null, so callers must handle a missing worker.
 */
package com.talromex.cc.ccf.request.worker;

import com.talromex.ccf.web.request.RequestWorker;
import com.talromex.ccf.web.service.BeanWorker;
import com.talromex.ccf.web.service.bean.FileUploadBean;
import com.talromex.ccf.web.service.bean.FileUploadObserverProxy;
import com.talromex.ccf.web.service.bean.MultiFileUploadBean;
import com.talromex.ccf.web.service.bean.OriginalBeanWorkerProxy;
import com.talromex.ccf.web.service.esb.BeanEsbWorkerProxy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * @文件名： WorkerFactory.java
 * 
 * @功能描述：
 *            
 * 工作者工厂类（单例）。
 * 
 * 通过URL解析生成相应的请求工作者对象，这些工作者对象必须实现RequestWorker。
 * 创建好的工作者被缓存在缓存池，以便后序处理
 */
public class WorkerFactory {

    /* 创建单例 */
    public static final WorkerFactory TheWorkerFactory = new WorkerFactory();

    /* 工作缓存池 */
    private static Map<String, RequestWorker> workerCache = new HashMap<String, RequestWorker>();

    /**
     * 工作者工厂不需要多个.
     */
    private WorkerFactory() {
    }

    /**
     * 创建一个RequestWorker的子类对象.
     * 
     * @param request
     *            http请求对象
     * @return RequestWorker对象，路径无法识别时为null
     * @throws ServletException
     *             当构造一系列工作者发生异常时
     */
    public RequestWorker createWorker(HttpServletRequest request)
            throws ServletException {
        // Null when the servlet mapping leaves no extra path; that case is routed to RPC below.
        String pathInfo = request.getPathInfo();
        RequestWorker worker = null;

        try {
            /* 当前操作是RPC远程调用，无路径时也按RPC处理 */
            if (pathInfo == null || pathInfo.startsWith("/rpc/")) {
                worker = getWorker(RpcWorker.class);
            }
            /* 解析到BEAN类型：实例化对象操作 */
            else if (pathInfo.startsWith("/bean/")) {
                worker = getWorker(BeanWorker.class);
            }
            /* 解析到SPRING类型：使用spring技术 */
            else if (pathInfo.startsWith("/spring/")) {
                worker = getWorker(SpringWorker.class);
            }
            /* 解析到ESB类型：使用ESB总线技术 */
            else if (pathInfo.startsWith("/esb/")) {
                worker = getWorker(BeanEsbWorkerProxy.class);
            }
            /* 解析到JBPM类型：不创建工作者 */
            else if (pathInfo.startsWith("/jbpm/")) {
            }
            /* 解析到UPLOAD类型：上传文件到服务器 */
            else if (pathInfo.startsWith("/upload/guage")) {
                // Must precede the general /upload/ test, because "/upload/guage..." also starts
                // with "/upload/".
                worker = getWorker(FileUploadObserverProxy.class);
            } else if (pathInfo.startsWith("/upload/")) {
                // For example, "/upload/x/multi-file" gets the cached multi-file worker, while
                // "/upload/x" gets a new single-file worker.
                if (pathInfo.endsWith("multi-file")) {
                    worker = getWorker(MultiFileUploadBean.class);
                } else {
                    // Never cached: a new instance is made for every request from that request.
                    worker = new FileUploadBean(request);
                }
            }
            /* 解析到POJO类型：混合操作；上下文参数注入普通对象 */
            else if (pathInfo.startsWith("/pojo/")) {
                worker = getWorker(OriginalBeanWorkerProxy.class);
            }
        }
        catch (InstantiationException ie) {
            // Instantiation failures from getWorker() are wrapped so that callers see only
            // ServletException.
            throw new ServletException("Instantiate worker failed.", ie);
        }
        catch (IllegalAccessException e) {
            throw new ServletException("Instantiate worker failed.", e);
        }
        // Still null here for /jbpm/ paths and for any prefix not listed above.
        return worker;
    }

    /**
     * 根据当前应用类型获取工作者处理对象.
     * 
     * @param clazz
     *            应用类型
     * @return 工作者处理对象
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    private RequestWorker getWorker(Class<? extends RequestWorker> clazz)
            throws InstantiationException, IllegalAccessException {
        // The key is the class name, so each worker class has one instance. It is shared by all
        // requests and threads that resolve to it.
        RequestWorker worker = null;
        // 防止重复创建对象，程序将缓存已经创建成功的工作者处理对象
        if (workerCache.containsKey(clazz.getName())) {
            worker = workerCache.get(clazz.getName());
        } else {
            // Needs an accessible no-argument constructor; otherwise InstantiationException or
            // IllegalAccessException is thrown.
            worker = clazz.newInstance();
            workerCache.put(clazz.getName(), worker);
        }
        return worker;

    }

}
