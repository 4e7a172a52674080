/*
 * Serves tree data for browser requests: doGet reads the action name from the parent servlet,
 * copies request parameters into a map, fills charset and id-length defaults, and dispatches by
 * action suffix to one of three result builders. Each builder loads the DataHandler class named by
 * the dataHandler parameter, asks it for nodes or matched ids, and joins the results with commas.
 * Exceptions are written into the response body as a stack trace inside pre tags instead of being
 * thrown.
 */
package com.talromex.ccf.ui.deptuser;

import com.talromex.ccf.ui.util.JavaEscape;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TreeDataServlet extends TreeServlet{
	/**
	 * Created once in the static block and handed out by getDataServlet and getInstance.
	 */
	private static TreeDataServlet instance;
	static {
		instance = new TreeDataServlet();
	}
	public static TreeDataServlet getDataServlet(){
		return instance;
	}
	private static Hashtable<String, DataHandler> handlerPool = new Hashtable<String, DataHandler>();

	/**
	 * 处理来自浏览器的请求
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			String actionName = super.getRequestActionName(request);
			// With no action name nothing is written and the response stays empty.
			if (actionName == null)
				return;
			try{
				// These three headers stop browsers and proxies from caching tree data, so each
				// expand fetches fresh rows.
				response.setHeader("Cache-Control", "no-store");
				response.setHeader("Pragma", "no-cache");
				response.setDateHeader("Expires", 0);
								
				HashMap<String, String> params = convertParameters(request);
				
				if(params.get("dataHandler") == null){
					throw new Exception("The parameter [dataHandler] is null");
				}
				
				// Defaults fill only absent keys, and convertParameters drops empty values, so an
				// empty parameter also gets the default.
				if (params.get("pageCharset") == null)
					params.put("pageCharset", "GBK");
				
				if (params.get("dbCharset") == null)
					params.put("dbCharset", "GBK");
				
				if (params.get("nodeIdFieldLength") == null)
					params.put("nodeIdFieldLength", "4");
												
				// The page charset doubles as the response encoding.
				response.setContentType("text/html; charset="+params.get("pageCharset"));				
				// Actions are matched by suffix; an action ending in none of the three writes
				// nothing.
				if (actionName.endsWith("getchild")) { // 取得子节点信息
					response.getWriter().print(getChildNodeJsonResult(params));
				}
				else if (actionName.endsWith("dosearch")) { // 根据检索条件获取树节点关系ID列表
					response.getWriter().print(getMatchNodeJsonResult(params));
				}else if (actionName.endsWith("getall")) { // 根据获取所有树节点列表
					response.getWriter().print(getAllNodeJsonResult(params));
				}
			}catch(Exception e){
				try{
					response.getWriter().println("[ERROR] : <pre>");
					e.printStackTrace(response.getWriter());
					response.getWriter().println("</pre>");
				}catch(Exception e1){}
			}
			
		} catch (Exception e) {
			try {				
				response.getWriter().println("[ERROR] : <pre>");
				e.printStackTrace(response.getWriter());
				response.getWriter().println("</pre>");
			} catch (Exception ee) {}
		}
	}
	
	/**
	 * 取得指定父节点的子节点JSON结果
	 * 
	 * @param params
	 * @return
	 */
	public String getChildNodeJsonResult(HashMap<String, String> params) throws Exception {
		DataHandler handler = getDataHandlerInstance(params.get("dataHandler"));
		List<TreeNode> childNodeList = handler.getChildrenNodes(params);
		String str = "";
		for(int i=0; i<childNodeList.size(); i++) {
			// Each node is followed by a comma that the next line trims off; an empty list gives
			// [].
			str += childNodeList.get(i).toJsonString() + ",";
		}
		if(str.length() > 0) str = str.substring(0, str.length() - 1);
		
		return "[" + str + "]";
	}
	
	/**
	 * Returns the ids comma-separated without brackets, and an empty string when none match.
	 */
	public String getMatchNodeJsonResult(HashMap<String, String> params) throws Exception {
		DataHandler handler = getDataHandlerInstance(params.get("dataHandler"));
		List<String> matchedIds = handler.getMatchedNodeRelationIds(params);
		String str = "";
		for(int i=0; i<matchedIds.size(); i++) {
			str += matchedIds.get(i) + ",";
		}
		if(str.length() > 0) str = str.substring(0, str.length() - 1);
		return str;
	}
	
	public String getAllNodeJsonResult(HashMap<String, String> params) throws Exception {
		DataHandler handler = getDataHandlerInstance(params.get("dataHandler"));
		List<TreeNode> childNodeList = handler.getAllNodes(params);
		String str = "";
		for(int i=0; i<childNodeList.size(); i++) {
			str += childNodeList.get(i).toJsonString() + ",";
		}
		if(str.length() > 0) str = str.substring(0, str.length() - 1);
		
		return "[" + str + "]";
	}
	
	/**
	 * 从请求对象中的得数据，构造动作所需的参数对象
	 * 
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, String> convertParameters(HttpServletRequest request) throws Exception { 
		Iterator itr = request.getParameterMap().keySet().iterator();
		HashMap<String, String> params = new HashMap<String, String>();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			// Empty values are skipped so the later default checks see them as absent; for
			// repeated parameters getParameter gives only the first value.
			if(request.getParameter(key).equals("")) continue;
			if(key.equals("searchValue")) {
				// Only searchValue goes through JavaEscape.unescape before being stored.
				params.put(key, JavaEscape.unescape(request.getParameter(key)));
			} else {
				params.put(key, request.getParameter(key));
			}
		}
		return params;
	}
	
	private DataHandler getDataHandlerInstance(String className) throws Exception {
		// Loads the class without running its static initializers and checks its type before any
		// instance is made, so a class that is not a DataHandler is never constructed; a new
		// handler is created on every call, and newInstance needs an accessible no-argument
		// constructor.
		Class<?> clazz = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
		if(!DataHandler.class.isAssignableFrom(clazz)){
			throw new Exception("The parameter [dataHandler] is not a DataHandler: " + className);
		}
		return (DataHandler)clazz.newInstance();
	}

	public static TreeServlet getInstance() {
		return TreeDataServlet.getDataServlet();
	}
}
