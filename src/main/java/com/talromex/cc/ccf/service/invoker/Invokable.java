package com.talromex.cc.ccf.service.invoker;

import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Runs a service against a request body read as bytes or as characters, writing the result to a
 * Writer.
 */
public interface Invokable {

	/**
	 * 调用
	 * 
	 * @param service 目标服务
	 * @param requestContent post的正文
	 * @param responseContent 输出结果
	 */
	public abstract void invoke(Object service, InputStream requestContent, Writer responseContent);

	/**
	 * 调用
	 * 
	 * @param service 目标服务
	 * @param requestContent post的正文
	 * @param responseContent 输出结果
	 */
	public abstract void invoke(Object service, Reader requestContent, Writer responseContent);

}
