/*
 * Writes the container markup and inline script for a client-side dhtmlXTree held in a script
 * variable named by id. doEndTag prints a default-sized div when no divId is given. It then
 * creates the tree and loads nodes from dataList, from dataUrl, or from both. dataList values pass
 * through toJsString so they fit inside single-quoted script literals.
 */
package com.talromex.eap.tag.dataview;

import com.talromex.eap.tag.core.BaseTag;

import java.util.List;
import java.util.Map;

/**
 * <b>ID</b><br>
 *  -可选属性<br>
 *  类型: 文本<br>
 *  说明: 标识名<br>
 * <b>divId</b><br>
 * 	-可选属性<br>
 *  类型: 文本<br>
 *  说明: 树div标识名，用作已存在div绘制树时使用<br>
 * <b>dataList</b><br>
 * 	-可选属性<br>
 *  类型: List<br>
 *  说明: 树对象集合List<Map>，其中每个Map中包括:
 *  		<ul>
 *  		<li>id:主键标识值</li>
 *  		<li>pid:父节点标识值</li>
 *  		<li>text:标签显示名称</li>
 *  		</ul><br>
 * <b>dataUrl</b><br>
 * 	-可选属性<br>
 *  类型: 文本<br>
 *  说明: 树数据url,url返回动态xml格式数据<br>
 */
public class TreeTag extends BaseTag 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * This field hides the id inherited from BaseTag, so this class reads and writes only its own
	 * copy.
	 */
	private String id = "";
	private String divId = "";
	private List<Map> dataList;
	private String dataUrl;
	
	public int doEndTag()
    {
		// When divId is empty, the tree gets its own 250 by 200 div named after id.
		if(divId.equals(""))
		{
			divId = id;
			println("<div id='"+divId+"' " +
					"style='width:250; height:200; border:1px solid Silver;'></div>" );
		};

		String html="<script>\n";
		html += "var ";
		html += this.id+" = new dhtmlXTreeObject('"+divId+"','100%','100%',0);\n";
		html += this.id+".setImagePath(DHTML_X_TREE_IMAGE_PATH);\n";

		if(dataList != null)
		{
			html+="var "+id+"_nodes = [";
			// Each Map becomes an array of id, parent id and text. A missing key prints the text
			// null, because String.valueOf(null) returns "null".
			for(Map node:dataList)
			{
			   html+="['"+toJsString(node.get("id"))+"','"+toJsString(node.get("pid"))+"','"+toJsString(node.get("text"))+"'],";
			};
			// This strips the trailing comma from the last node: two nodes give
			// ['1','0','a'],['2','1','b']. With an empty list the text still ends in "[", so the
			// result is an empty array.
			if(html.endsWith(","))
			{
				html = html.substring(0, html.length()-1);
			};
			
			html += "];\n";
			html+="" + id +".loadJSArray("+id+"_nodes);\n";
		};
		
		// If both sources are set, the array is loaded first and the XML URL after it.
		if(dataUrl!=null)
		{
			html+= id+".setXMLAutoLoading('"+dataUrl+"');\n";
			html+=id + ".loadXML('"+dataUrl+"');\n";
		};
		
		html += "</script>";;
		this.print(html);
		
		// The reset makes a reused handler instance without a divId print its own div again,
		// instead of keeping the previous id.
		divId = "";
		return 0;
    }

	/**
	 * Escapes backslashes and both quote kinds, for example O'Brien becomes O\'Brien. It also
	 * encodes < and > so text like </script> cannot end the script element. Line breaks and
	 * U+2028/U+2029 are escaped because they cannot appear raw inside a JavaScript string literal.
	 */
	private static String toJsString(Object value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getId() 
	{
		return id;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public String getDivId() 
	{
		return divId;
	}

	public void setDivId(String divId) 
	{
		this.divId = divId;
	}

	public List<Map> getDataList() 
	{
		return dataList;
	}

	public void setDataList(List<Map> dataList) 
	{
		this.dataList = dataList;
	}

	public String getDataUrl() 
	{
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) 
	{
		this.dataUrl = dataUrl;
	}
}
