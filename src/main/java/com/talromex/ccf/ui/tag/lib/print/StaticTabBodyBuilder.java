/*
 * Renders a static tab set through a Velocity template. The tag body is parsed as XML under a
 * synthetic root, and each direct field child becomes a StaticSubTabTag with its id, title, href,
 * onclick and text. Those tabs go to the template with the tag's id and style. Parse errors are
 * caught, logged and returned as text, even though build declares DocumentException.
 */
package com.talromex.ccf.ui.tag.lib.print;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.StaticSubTabTag;
import com.talromex.ccf.ui.tag.lib.StaticTabTag;
import com.talromex.ccf.ui.util.VelocityUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class StaticTabBodyBuilder 
{	
	private static final String templateFileName="StaticTabsTemplate.html";
	
	public String build(StaticTabTag tag,String body) throws DocumentException
	{
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("id",tag.getId());
		map.put("style", tag.getStyle());
		try{									
			// Escaping every ampersand lets raw text like "a&b" parse, but an existing entity such
			// as "&amp;" becomes "&amp;amp;".
			body=body.replaceAll("&","&amp;");
			body="<a>"+body+"</a>";
			SAXReader reader=new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			Document doc=reader.read(new StringReader(body));
			Element root=doc.getRootElement();
			map.put("tabs",readTabDef(tag.getId(),root));
			body=VelocityUtil.build(templateFileName,map);
		}catch(Exception ex){
			CCFLogger.logger.error(ex, ex);
			return "标签内容非法: " + ex.getMessage();
		}
		return body;
	}
		
	private List<StaticSubTabTag> readTabDef(String id,Element root)
	{
		// Takes only direct field children of the root, so nested field elements are ignored.
		List list=root.elements("field");
		List<StaticSubTabTag> ret=new ArrayList<StaticSubTabTag>();
		for(int i=0;i<list.size();i++)
		{			
			Element el=(Element)list.get(i);
			StaticSubTabTag subtab=new StaticSubTabTag();
            subtab.setId(el.attributeValue("id"));
            subtab.setTitle(el.attributeValue("title"));
            subtab.setHref(el.attributeValue("href"));
            subtab.setOnclick(el.attributeValue("onclick"));
            // Uses dom4j getText, so markup inside the field element is not carried into the tab
            // body.
            subtab.setBody(el.getText());
            ret.add(subtab);
		}
		return ret;
	}
    
}
