/*
 * Renders a window footer row. doStartTag opens a table row and a windowFoot cell around the tag
 * body, and doEndTag closes the cell and then the row.
 */
package com.talromex.eap.tag.container;

import com.talromex.eap.tag.core.BaseTag;

public class WindowFootTag extends BaseTag 
{
	private static final long serialVersionUID = 1L;

	public int doStartTag( ) 
	{
		// A missing style falls back to a width of 60, kept in the field.
		if(this.style == null)
		{
			this.style = "'width:60'";
		};
		
		println("	<TR id=\"" + this.id + "\">");        
		println("		<TD style=\"" + this.style + "\" class=\"windowFoot\">");
		
		return EVAL_BODY_INCLUDE;
	}
	
    public int doAfterTag()
    {
        return SKIP_BODY;
    } 
    
    public int doEndTag()
    {
        println("		</TD>");
        println("	</TR>");
        return 0;
    }
    
}
