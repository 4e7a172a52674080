/*
 * Declares a contract for supplying select options computed from the current servlet request.
 */
package com.talromex.eap.tag.core;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 可选动选择的数据提供者接口<br>
 * 当采用动态选择数据时，必须实现此接口于Servlet获取数据<br>
 * 返回数据为List型，其中每一项为一个String数组，0维为编码，1为翻译值<br>
 * 请参阅 {@link com.talromex.eap.tag.component.SelectTag}
 */
public interface SelectDataProvider 
{
	/**
	 * Implementations receive the request, so the returned options can vary from one request to
	 * another.
	 */
	public List<String[]> getData(HttpServletRequest request);
}
