/*
 * Renders menu HTML by loading a data-provider class named in a string and filling a Velocity
 * template with the element id, click handler and that provider's menu tree.
 */
package com.talromex.ccf.ui.treemenu;

import com.talromex.ccf.ui.util.FileUtil;
import com.talromex.ccf.ui.util.VelocityUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class YuiMenuBodyBuilder{
	private static final String templateFileName = "YuiMenuTemplate.html";
	
	static{
		//拷贝一份模板文件
		FileUtil fileUtil = new FileUtil();
		// Runs once when the class loads, before any build call reads the template.
		fileUtil.copyTemplate(templateFileName);
	}
	public YuiMenuBodyBuilder(){
	}
	public String build(String provider, String id, String onMenuClick, HttpServletRequest request) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("onMenuClick", onMenuClick);
		String[] parts = provider.split(":");
		String clazz = parts[1];
		if(clazz.startsWith("//"))
			clazz = clazz.substring(2);
		// The named class needs a public no-argument constructor.
		MenuDataProvider dataProvider = (MenuDataProvider)Thread.currentThread().getContextClassLoader().loadClass(clazz).newInstance();
		MenuList list = dataProvider.getData(request);
		map.put("menu", list.getMenus());
		return VelocityUtil.build(templateFileName, map);
	}
}
