/*
 * Builds GT grid HTML from tag attributes and inner field markup through a Velocity template,
 * adding editing, import/export toolbar buttons and service registration. After parsing the body,
 * it copies most attributes into the model and decides where grid data comes from. It then sets
 * the toolbar button strings and reads field elements into GTGridFieldTag column definitions. When
 * a serviceId is given, the data source is registered in the PicoContainer singleton under that id
 * and the grid uses a ccftag/esb URL, so rendering has that side effect. Errors are logged and
 * returned as text.
 */
package com.talromex.ccf.ui.tag.lib.print;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.pico.PicoContainer;
import com.talromex.ccf.ui.grid.DBGTGridDataProvider;
import com.talromex.ccf.ui.grid.DataProviderComponent;
import com.talromex.ccf.ui.tag.lib.GTGridFieldTag;
import com.talromex.ccf.ui.util.BeanProviderUtil;
import com.talromex.ccf.ui.util.VelocityUtil;
import com.talromex.eap.core.app.AppHandle;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class GTGridBodyBuilder 
{
	private static final String templateFileName="GTGridTemplate.html";
		
	public String build(String id,String rowNumPerPage,String css,String moduleName,String provider,
			String parameters,String onCellClicked,String body,String serviceId,String dynamicUpdate,
			String storage,String uniqueField,String tableName,String dataSource,String hasToolbar,String exportSupport,String filterSupport,String importProcessor,
			String exportHandler,String onCellDblClicked,String templateDownloadUrl,String autoLoad,String rowRender,String showIndexColumn,String paging)
	{
		try
		{
			Map<String,Object> map=new HashMap<String,Object>();			
			body="<body>"+body+"</body>";			
			SAXReader reader=new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			Document doc=reader.read(new StringReader(body));			
			Element root=doc.getRootElement();
			map.put("gridId",id);
			// Any value other than "true" (ignoring case) replaces the page size with
			// DBGTGridDataProvider.RETURN_MAX_ROWS, so a grid without a toolbar loads up to that
			// many rows at once; a null hasToolbar throws and is caught.
			if(!hasToolbar.equalsIgnoreCase("true")){
				rowNumPerPage=String.valueOf(DBGTGridDataProvider.RETURN_MAX_ROWS);
			}
			map.put("rowNumPerPage",rowNumPerPage);
			map.put("css",css);
			map.put("parameters",parameters);
			map.put("moduleName",moduleName);						
			
			map.put("onCellClicked",onCellClicked);
			map.put("uniqueField",uniqueField);
			map.put("tableName",tableName);
			map.put("dataSource",dataSource);
			map.put("hasToolbar",hasToolbar);
			map.put("exportSupport",exportSupport);
			map.put("filterSupport", filterSupport);
			map.put("paging", paging);
			map.put("importProcessor",importProcessor);
			map.put("exportHandler",exportHandler);			
			map.put("templateDownloadUrl", templateDownloadUrl);			
			map.put("onCellDblClicked",onCellDblClicked);
			map.put("autoLoad",autoLoad);
			map.put("rowRender",rowRender);
			map.put("showIndexColumn",showIndexColumn);
			// Four cases. SQL without a serviceId is served by the DBGTGridDataProviderEx bean.
			// SQL with a serviceId registers a DataProviderComponent. A bean provider without a
			// serviceId uses the pojo path. A bean provider with a serviceId registers the class
			// and method parsed from the provider string.
			if(providerIsSQL(provider)){
				if(serviceId==null){
					map.put("SQL",provider);										
					map.put("provider","/"+moduleName+"/ccftag/pojo/bean://"+"com.talromex.ccf.ui.grid.DBGTGridDataProviderEx:getData");
				}else{
					String datasourceName="";
					// A null or empty dataSource falls back to the module's default datasource
					// name.
					if(dataSource!=null && !"".equals(dataSource))
						datasourceName=AppHandle.getHandle(moduleName).getDatasourceName(dataSource);
					else
						datasourceName=AppHandle.getHandle(moduleName).getDatasourceName();
					DataProviderComponent dpc = new DataProviderComponent(provider,datasourceName);
					// Registers the component under serviceId with getData as its method; the esb
					// URL below addresses it by that id.
					PicoContainer.getInstance().registerInstance(serviceId,dpc,"getData");					
					map.put("datasourceName",datasourceName);
					map.put("provider","/"+moduleName+"/ccftag/esb/"+serviceId);					
				}
			}
			else{
				if(serviceId==null){
					map.put("provider","/"+moduleName+"/ccftag/pojo/"+provider);					
				}
				else{
					Class clz=BeanProviderUtil.getComponentClass(provider);
					String methodName=BeanProviderUtil.getMethodName(provider);
					PicoContainer.getInstance().registerImplement(serviceId,clz,methodName);
					map.put("provider","/"+moduleName+"/ccftag/esb/"+serviceId);					
				}
			}
			// The storage URL is always built under the pojo path, whatever serviceId is.
			map.put("storage","/"+moduleName+"/ccftag/pojo/"+storage);
			// The values "true" and "edit" cannot both match, so at most one set of edit buttons
			// is chosen: add, del and save for "true", or save alone for "edit".
			if("true".equals(dynamicUpdate)){
                map.put("dynamicBtn","| add del save ");
			}
			if("edit".equals(dynamicUpdate)){
				map.put("dynamicBtn","| save ");
			}
			if("true".equals(exportSupport)){
				map.put("exportBtn", "| exportbtn ");
			}
			// importProcessor must not be null; an empty string means no import button. When the
			// export button is present, the separator bar goes after the import button instead of
			// before it.
			if(!importProcessor.equals("")){
				if("true".equals(exportSupport)){
					map.put("importBtn", " importbtn |");
				}else{
					map.put("importBtn", "| importbtn ");
				}				
			}
			map.put("header",readHeaderDef(root));
			body=VelocityUtil.build(templateFileName,map);
		}catch(Exception ex){
			CCFLogger.logger.error(ex, ex);
			return "标签内容非法: " + ex.getMessage();
		}
		return body;
	}
		
	private List<GTGridFieldTag> readHeaderDef(Element root)
	{
		// Collects field elements at any depth, in document order.
		List list=root.selectNodes("//field");
		List<GTGridFieldTag> ret=new ArrayList<GTGridFieldTag>();
		for(int i=0;i<list.size();i++)
		{
			Element el=(Element)list.get(i);
			GTGridFieldTag field=new GTGridFieldTag();
			field.setAlign(el.attributeValue("align"));
			field.setFrozen(el.attributeValue("frozen"));
			field.setHeader(el.attributeValue("header"));
			field.setIsChecked(el.attributeValue("isChecked"));
			// A field without a name attribute throws NullPointerException, which build catches.
			field.setName(el.attributeValue("name").toUpperCase());
			field.setRender(el.attributeValue("render"));
			field.setKeyFormat(el.attributeValue("keyFormat"));
			field.setFieldType(el.attributeValue("fieldType"));
			field.setWidth(el.attributeValue("width"));
			field.setHidden(el.attributeValue("hidden"));
			field.setEditor(el.attributeValue("editor"));
			field.setNeedExport(el.attributeValue("needExport"));
			field.setOptions(el.attributeValue("options"));
			field.setSortable(el.attributeValue("sortable"));
			ret.add(field);
		}
		return ret;
	}
	
	/**
	 * 检查provider是否是SQL语句
	 */
	private boolean providerIsSQL(String provider)
	{
		// Stricter than a plain substring test: the trimmed text must start with "select" and
		// contain "from" later. For example, "  SELECT id FROM t" is SQL, while "loadFromDb" is
		// not.
		if(provider.trim().toLowerCase().startsWith("select") && provider.toLowerCase().indexOf("from")>0)return true;
		return false;
	}
    
}
