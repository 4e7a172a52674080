/*
 * Builds the model for a Velocity template that renders a tree grid, then returns the rendered
 * HTML. The column count is the number of comma-separated header entries. When showTableId is
 * "true", an extra ID column is added to every derived setting, to the fields and to the header.
 * Column settings left null get defaults built from that count, and a query string for loading
 * data is put together. Any exception is logged and returns an error message instead of HTML.
 */
package com.talromex.ccf.ui.tag.lib.print;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.util.VelocityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: BS开发支持平台<br>
 * Description: 树形表格内容构建 <br>
 */
public class TreeGridBodyBuilder {

	/**
	 * Velocity 模板文件
	 */
	private final static String templateFileName = "TreeGridTemplate.html";

	public String build(String title,String imagePath, String header, String colWidth, String colTypes,
			String colAlign, String colSort,String sql,String tableName,String primaryId,String relationId,String fields,String level,String showToolbar,
			String showTableId,String showSearchbar,String moduleName,String dataSource,String body) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			
			// A null header gives zero columns. If colWidth is also null, substring(1) on the
			// empty buffer throws, and the caller gets the error message.
			int colNum= 0;
			if(header!=null){
				String[] str = header.split(",");
				colNum = str.length;
			}
			StringBuffer sb = new StringBuffer();
			if(colWidth==null){
				for(int i=0;i<colNum;i++){
					sb.append(",*");
				}
				if("true".equals(showTableId)){
					sb.append(",*");
				}
				// Example: three columns with showTableId "true" build ",*,*,*,*", and dropping
				// the leading comma gives "*,*,*,*".
				colWidth = sb.toString().substring(1);
				sb = new StringBuffer();
			}
			map.put("colWidth", colWidth);
			
			// Stays empty unless showSearchbar is "true", in which case each column gets a text
			// search filter.
			String colSearch = "";
			if("true".equals(showSearchbar)){
				for(int i=0;i<colNum;i++){
					sb.append(",#text_search");
				}
				if("true".equals(showTableId)){
					sb.append(",#text_search");
				}
				colSearch = sb.toString().substring(1);
				sb = new StringBuffer();
			}
			map.put("showSearchbar", showSearchbar);
			map.put("colSearch", colSearch);
			
			// No leading comma is added here, so no substring is needed. Three columns plus the ID
			// give "tree,ed,ed,ro", so only the first column holds the tree.
			if(colTypes==null){
				for(int i=0;i<colNum;i++){
					if(i==0){
						sb.append("tree");
					}else{
						sb.append(",ed");
					}
				}
				if("true".equals(showTableId)){
					sb.append(",ro");
				}
				colTypes = sb.toString();
				sb = new StringBuffer();
			}
			map.put("colTypes", colTypes);
			
			if(colAlign==null){
				for(int i=0;i<colNum;i++){
					if(i==0){
						sb.append("left");
					}else{
						sb.append(",center");
					}
				}
				if("true".equals(showTableId)){
					sb.append(",center");
				}
				colAlign = sb.toString();
				sb = new StringBuffer();
			}
			map.put("colAlign", colAlign);
			
			if(colSort==null){
				for(int i=0;i<colNum;i++){
					sb.append(",connector");
				}
				if("true".equals(showTableId)){
					sb.append(",connector");
				}
				colSort = sb.toString().substring(1);
			}
			map.put("colSort", colSort);
			// Reset here, outside the branch, because the colSort branch does not clear the
			// buffer.
			sb = new StringBuffer();
			
			// A given sql takes precedence over tableName, and only one of them goes into the
			// query string.
			if(sql!=null){
				sb.append("?sql="+sql);
			}else{
				sb.append("?table="+tableName);
			}
			
			// Adds the primary key field and an "ID" header so the data matches the extra column
			// already counted in the widths, types, alignment, sort and search settings.
			if("true".equals(showTableId)){
				fields = fields+","+primaryId;
				header = header +",ID";
			}
			
			sb.append("&primaryId="+primaryId)
			.append("&relationId="+relationId)
			.append("&fields="+fields);
			if(dataSource!=null && !"".equals(dataSource)){
				sb.append("&dataSource="+dataSource);
			}
			
			map.put("moduleName", moduleName);
			map.put("title", title);
			map.put("header", header);
			map.put("imagePath", imagePath);
			map.put("level", level);
			map.put("showToolbar", showToolbar);
			map.put("parameter", sb.toString());
			
			body = VelocityUtil.build(templateFileName, map);
		} catch (Exception ex) {
			CCFLogger.logger.error(ex, ex);
			return "标签内容非法: " + ex.getMessage();
		}

		return body;
	}
}
