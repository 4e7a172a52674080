/*
 * Opens a borderless, zero-spacing table for a window and includes the tag body inside it. An
 * optional title row is printed first. doEndTag prints closing cell, row and table tags.
 */
package com.talromex.eap.tag.container;

import com.talromex.eap.tag.core.BaseTag;

public class WindowTag extends BaseTag 
{
	private static final long serialVersionUID = 1L;
	/**
	 * The empty default means that, unless setTitle is called, no title row is printed.
	 */
	String title = "";
	
	public int doStartTag( ) 
	{
		if(this.style == null)
		{
			this.style = "'width:100%;height:100%'";
		}
		
	    println( "<TABLE id=\"" + this.id + "\" cellSpacing=0 " 
				+ "cellPadding=0 style=\"" + style + "\" border=0>" );
	    
		// A title row is printed only for a non-empty title, before the body.
		if( !title.equals("") )
		{	
			println( "	<TR>" );   
		    println( "		<TD class=windowTitle>" + title + "</TD>" );
		    println( "	</TR>");
		};
		
		return EVAL_BODY_INCLUDE;
	}
	
    public int doAfterTag()
    {
        return SKIP_BODY;
    }
    
    public int doEndTag()
    {
        println("		</td>");
        println("	</tr>");
        println("</table>");
        return 0;
    }
    
	/**
	 * @return the title
	 */
	public String getTitle() 
	{
		return title;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) 
	{
		this.title = title;
	}  
}
