/*
 * Renders a SelectTag's label/value pairs as inputs of the type given at construction, checking
 * each value listed in the tag's comma-separated default value. When the tag sets a column count,
 * items go into table rows of that many label/input cell pairs; otherwise they print inline,
 * separated by non-breaking spaces.
 */
package com.talromex.ccf.ui.tag.lib.print;

import com.talromex.ccf.ui.tag.lib.SelectTag;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class CheckboxTagPrinter implements TagPrint
{
	/**
	 * Written as-is into each input's type attribute.
	 */
	private String tagName;
	public CheckboxTagPrinter(String tagName)
	{
		this.tagName=tagName;
	}
	
	public void print(JspWriter out,TagSupport tag,Object data) throws IOException
	{
		SelectTag selectTag=(SelectTag)tag;
		List<String[]> list=(List<String[]>)data;
		String value="",name="";	
		int colNum=1;
		int colWidthPercent=0;
		if(selectTag.getCols()!=null)
		{
			colNum=Integer.parseInt(selectTag.getCols());
			// Labels share 90% of the row width, so cols "3" gives each label cell a width of 30%.
			colWidthPercent=90/colNum;
		    out.print("<table style='"+selectTag.getCss()+"'>\r\n");
		}
		
		int i=0;
		String def="";
		if(selectTag.getDefaultValue()!=null){
			// Wrapping in commas makes the indexOf test match whole values only: ",10,20,"
			// contains ",20," but not ",2,".
			def=","+selectTag.getDefaultValue()+",";
		}
		while(i<list.size())
		{
            if(colNum>1)out.print("<tr>\r\n");
            // This loop advances the same i as the outer loop, so the last row stops early when
            // the list runs out, and the outer loop then opens the next row.
            for(int j=0;i<list.size() && j<colNum;j++,i++) 
            {
            	name=list.get(i)[0];
    			value=list.get(i)[1];
    			if(colNum>1){out.print("<td align='right' width='"+colWidthPercent+"%'>");}
    			String html="<input type='"+ tagName +"' name='"+selectTag.getName()+"' "
                		+"id='"+selectTag.getName()+"_"+value+"' value='"+value+"'";
    			if(def.indexOf(","+value+",")>=0)html+=" checked ";    			
    			if((selectTag.getCallback() != null)&&(!selectTag.getCallback().equals(""))){
    				if(colNum>1)
    					out.print(name+"</td><td>"+html+" onclick='"+selectTag.getCallback()+"'></td>");
    				else
    					out.print(name+html+" onclick='"+selectTag.getCallback()+"'>&nbsp;&nbsp;");
    			}
    			else{
    				if(colNum>1)
    					out.print(name+"</td><td>"+html+"></td>");
    				else
    					out.print(name+html+">&nbsp;&nbsp;");
    			}
    			if(colNum>1){out.print("<td>\r\n</td>");}
            }
            if(colNum>1)out.print("</tr>\r\n");
		}
		if(colNum>1)out.print("</table>\r\n");
		out.print("\r\n");
	}
}
