/*
 * Turns a grid tag's attributes and its inner field markup into HTML by filling a Velocity
 * template. The body is parsed as XML, and each field element found in it becomes a
 * FlexiGridFieldTag column header. The other attributes go into the template model as given,
 * except the provider, which becomes a URL under the module's ccftag/pojo path. Any failure is
 * logged and the error text is returned instead of the HTML.
 */
package com.talromex.ccf.ui.tag.lib.print;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.FlexiGridFieldTag;
import com.talromex.ccf.ui.util.VelocityUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class FlexiGridBodyBuilder 
{
	private static final String templateFileName="FlexiGridTemplate.html";
		
	public String build(String id,String rowNumPerPage,String css,String moduleName,String provider,
			String parameters,String onCellClicked,String body,String dataSource,String hasToolbar,
            String onCellDblClicked)
	{    
		try{
			Map<String,Object> map=new HashMap<String,Object>();
			// The wrapper gives the fragment a single root, so a body made of several sibling
			// field elements still parses.
			body="<body>"+body+"</body>";
			SAXReader reader=new SAXReader();
			// Makes the parser reject any DOCTYPE declaration; such a body ends up in the catch
			// block.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			Document doc=reader.read(new StringReader(body));
			Element root=doc.getRootElement();
			map.put("gridId",id);
			map.put("rowNumPerPage",rowNumPerPage);
			map.put("css",css);
			map.put("parameters",parameters);
			map.put("moduleName",moduleName);
			map.put("onCellClicked",onCellClicked);
			map.put("dataSource",dataSource);
			map.put("hasToolbar",hasToolbar);
            map.put("onCellDblClicked",onCellDblClicked);
			// For example, provider "select * from T" is stored as SQL, and the grid fetches rows
			// through the FlexiGridDataProvider bean's getData.
			if(providerIsSQL(provider)){
				map.put("SQL",provider);
				map.put("provider","/"+moduleName+"/ccftag/pojo/bean://"+"com.talromex.ccf.ui.grid.FlexiGridDataProvider:getData");
			}
			else{
				map.put("provider","/"+moduleName+"/ccftag/pojo/"+provider);
			}
			map.put("header",readHeaderDef(root));
			body=VelocityUtil.build(templateFileName,map);
		}catch(Exception ex){
			CCFLogger.logger.error(ex, ex);
			// The error is returned as page content rather than thrown, so the caller prints it in
			// place of the grid.
			return "标签内容非法: " + ex.getMessage();
		}
		return body;
	}
		
	private List<FlexiGridFieldTag> readHeaderDef(Element root)
	{
		// The "//field" path searches the whole document, so field elements at any depth are
		// collected in document order.
		List list=root.selectNodes("//field");
		List<FlexiGridFieldTag> ret=new ArrayList<FlexiGridFieldTag>();
		for(int i=0;i<list.size();i++)
		{
			Element el=(Element)list.get(i);
			FlexiGridFieldTag field=new FlexiGridFieldTag();
			field.setAlign(el.attributeValue("align"));			
			field.setHeader(el.attributeValue("header"));
			// Column names are upper-cased; a field without a name attribute throws
			// NullPointerException, which build catches.
			field.setName(el.attributeValue("name").toUpperCase());
			field.setWidth(el.attributeValue("width"));
			field.setSort(el.attributeValue("sort"));
			ret.add(field);
		}
		return ret;
	}
	
	/**
	 * 检查provider是否是SQL语句
	 */
	private boolean providerIsSQL(String provider)
	{
		// A case-insensitive substring test: any provider with "from" after its first character
		// counts as SQL, and a null provider throws and is caught by build.
		if(provider.toLowerCase().indexOf("from")>0)return true;
		return false;
	}    
}
