/*
 * Works out the worker name and the worker-relative path from the current request's path info, and
 * reads request parameters. Each method fetches the current context from the context factory again
 * on every call.
 */
package com.talromex.ccf.web.request;

import com.talromex.cc.ccf.request.context.RequestContextFactory;

public abstract class AbstractRequestWorker implements RequestWorker
{
    // "/bank/index.do"
    protected String getWorkerRelativePath() {
        String pathInfo = RequestContextFactory.TheContextFactory.getCurrentContext().getHttpRequest().getPathInfo();
        String[] terms = pathInfo.split("/");
        String prefix = new StringBuilder("/").append(terms[1]).append("/").toString();
        // The first split element is the empty text before the leading slash, so for
        // "/bank/index.do" terms is ["", "bank", "index.do"], the prefix is "/bank/" of length 6,
        // and "index.do" is returned.
        return pathInfo.substring(prefix.length());
    }

    protected String getWorkerName() {
        String pathInfo = RequestContextFactory.TheContextFactory.getCurrentContext().getHttpRequest().getPathInfo();
        String[] terms = pathInfo.split("/");
        // Path info needs at least one segment after the leading slash, or this index is out of
        // range.
        return terms[1];
    }

    protected String getParameter(String paramName) {
        return (String) RequestContextFactory.TheContextFactory.getCurrentContext().getParameter().get(paramName);
    }
}
