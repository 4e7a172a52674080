/*
 * Renders the portal body by appending a Velocity template to the given portal content. build
 * loads the menu data provider class named in the provider string and gets its MenuList for the
 * request. It then puts the menus and several request attributes into the template values. The
 * static block copies both template files once, when the class is initialized, and callers must
 * set the request attributes first.
 */
package com.talromex.ccf.ui.tag.portal.yui;

import com.talromex.ccf.ui.treemenu.MenuDataProvider;
import com.talromex.ccf.ui.treemenu.MenuList;
import com.talromex.ccf.ui.util.FileUtil;
import com.talromex.ccf.ui.util.VelocityUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class OutlookPortalBodyBuilder {
	static{
		FileUtil fu=new FileUtil();
		// The constants can be read here before their declarations because they are compile-time
		// constants.
		fu.copyTemplate(OutlookPortalBodyBuilder.templateFileName);
		fu.copyTemplate(OutlookPortalBodyBuilder.templateFileName2);
	}
	private static final String templateFileName = "OutlookPortalTemplate.html";
	private static final String templateFileName2 = "OutlookPortalTemplate2.html";

	@SuppressWarnings("unchecked")
	public String build(String portalContent, String provider, HttpServletRequest request) throws Exception{
		String result = "";
		Map valuesMap = new HashMap();
		// provider has the form "<prefix>:[//]<className>"
		String[] dp = provider.split(":");
		String className = dp[1];
		if(className.startsWith("//")){
			className = className.substring(2);
		}
		Class dataProviderClass = Thread.currentThread().getContextClassLoader().loadClass(className);
		// The loaded class needs a public no-argument constructor and must implement
		// MenuDataProvider, or this line throws.
		MenuDataProvider mdp = (MenuDataProvider) dataProviderClass.newInstance();
		MenuList ml = mdp.getData(request);
		valuesMap.put("menu", ml.getMenus());	
		valuesMap.put("panelStyle",request.getAttribute("panelStyle"));
		valuesMap.put("welcomePage",request.getAttribute("welcomePage"));
		String welcomePageTitle = (String) request.getAttribute("welcomePageTitle");
		if(welcomePageTitle == null){
			welcomePageTitle = "";
		}
		valuesMap.put("welcomePageTitle",welcomePageTitle);
		valuesMap.put("navShow",request.getAttribute("navShow"));
		valuesMap.put("navStyle",request.getAttribute("navStyle"));
		// "tree" picks the second template and any other value picks the first; a missing navStyle
		// attribute throws a NullPointerException here.
		if(request.getAttribute("navStyle").toString().equals("tree")){
			result = portalContent+VelocityUtil.build(templateFileName2, valuesMap);
		}else{
			result = portalContent+VelocityUtil.build(templateFileName, valuesMap);
		}
		return result;

	}
}
