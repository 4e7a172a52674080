/*
 * Wraps a service result in an rpc-reply envelope that holds a JSON object with code, message and
 * content. The inner tag marks the kind of result: rpc for ordinary values, null for a null input
 * and rpcfault for throwables. Only throwables change the code from "0" to "-1".
 */
package com.talromex.cc.ccf.service.invoker;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonProxy {
	public static JsonProxy TheJsonProxy = new JsonProxy();

	private static final String HEAD_START = "<rpc-reply>";
	private static final String HEAD_END = "</rpc-reply>";

	private static final String RPC_START = "<rpc>";
	private static final String RPC_END = "</rpc>";
	
	private static final String NULL_START = "<null>";
	private static final String NULL_END = "</null>";
	
	private static final String FAULT_START = "<rpcfault>";
	private static final String FAULT_END = "</rpcfault>";

	private static final String SUCCESS_CODE = "0";
	private static final String FAULT_CODE = "-1";

	private JsonProxy() {
	}

	/**
	* 将对象转换为json
	*/
	@SuppressWarnings("unchecked")
	public String toJson(Object input) {
		JSONObject json = new JSONObject();
		String code = SUCCESS_CODE;
		String message = "成功";
		Object content = null;
		String typeStart = RPC_START;
		String typeEnd = RPC_END;
		
		// A null result still gets a full envelope, with the literal text null as its content.
		if (input == null) {
			content = "null";
			typeStart = NULL_START;
			typeEnd = NULL_END;
		} else if (input instanceof List || input.getClass().isArray()) {
			content = JSONArray.fromObject(input);
		} else if (input instanceof Throwable) {
			code = FAULT_CODE;
			Throwable e = (Throwable) input;
			// A fault with message "bad id" whose cause has message "not found" yields "bad id :
			// not found". Without a cause, only the outer message is kept.
			message = e.getMessage() + (e.getCause() == null ? "" : " : " + e.getCause().getMessage());
			
			typeStart = FAULT_START;
			typeEnd = FAULT_END;
		} else {
			content = input;
		}
		
		json.put("code", code);
		json.put("message", message);
		json.put("content", content);

		return HEAD_START + typeStart + json.toString() + typeEnd + HEAD_END;
	}
}
