/*
 * Writes an HTML select whose options come from a list of label/value pairs, marking as selected
 * each non-empty value that appears in the tag's comma-separated default value. The tag type
 * decides whether the element gets the multiple attribute and whether a jQuery dropdownchecklist
 * plugin is attached after the markup. A non-empty callback becomes the element's onchange
 * handler.
 */
package com.talromex.ccf.ui.tag.lib.print;

import com.talromex.ccf.ui.tag.lib.SelectTag;
import com.talromex.ccf.ui.tag.lib.SelectTagSQLBind;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class SelectTagPrinter implements TagPrint
{
	public void print(JspWriter out,TagSupport tag,Object data) throws IOException
	{
		List<String[]> list=(List<String[]>)data;
		SelectTag selectTag=(SelectTag)tag;
		String value="",name="";		
		String defaultValue=selectTag.getDefaultValue();
		String multiAttr="";
		String multipleSelect="false";
		if(selectTag.getType().equals("multipleSelect")){
			multipleSelect="true";
			multiAttr="multiple='multiple'";  
		}  
		if((selectTag.getCallback() != null)&&(!selectTag.getCallback().equals(""))){
			out.print("<select name='"+selectTag.getName()+"' "+multiAttr+" id='"+selectTag.getName()+"'"
				+" onchange='"+selectTag.getCallback()+"' style='"+selectTag.getCss()+"'>");
		}
		else{
			out.print("<select name='"+selectTag.getName()+"' "+multiAttr+" id='"+selectTag.getName()+"'"
                + " style='"+selectTag.getCss()+"'>");
		}

		for(int i=0;i<list.size();i++)
		{
			name=list.get(i)[0];
			value=list.get(i)[1];
			// Both sides are wrapped in commas so only whole entries match: a default of "1,12"
			// selects the values 1 and 12 but not 2.
			if(value!=null && defaultValue!=null && (","+defaultValue+",").indexOf(","+value+",")>=0 && !value.equals(""))
				out.print("<option value='"+value+"' selected='selected'>"+name+"</option>\r\n");
			else
				out.print("<option value='"+value+"'>"+name+"</option>\r\n");	
		}
		out.println("</select>");
		
		// Any type other than plain select, including multipleSelect, gets the plugin script. The
		// width comes from a SelectTagSQLBind tag and is 100 otherwise.
		if(!selectTag.getType().equals("select")){
			out.println("<script type='text/javascript'>");			
			out.println("$(document).ready(function() {");
            // The plugin result is stored in a global variable named MS_ followed by the tag name.
            out.println("\tMS_"+selectTag.getName()+" = $('#"+selectTag.getName()+"').dropdownchecklist({ width: "+ (selectTag instanceof SelectTagSQLBind ? ((SelectTagSQLBind)selectTag).getWidth() : "100") +
            	", firstItemChecksAll: true, maxDropHeight: 105, multipleSelect : "+multipleSelect+" });");
            out.println("});");
            out.println("</script>");
        }		
	}
}
