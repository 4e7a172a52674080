/*
 * Renders one window row whose cell wraps the tag body in a div with the fixed id mess_box.
 * doStartTag opens the row, cell and div, and doEndTag closes them in reverse order.
 */
package com.talromex.eap.tag.container;

import com.talromex.eap.tag.core.BaseTag;

public class WindowBodyTag extends BaseTag 
{
	private static final long serialVersionUID = 1L;

	public int doStartTag( ) 
	{
		// Without a style attribute, the full-size default is stored back into the field. The row,
		// cell and div then all share that value.
		if(this.style == null)
		{
			this.style = "'width:100%;height:100%'";
		};
		
		println("	<TR id=\"" + this.id + "\">");        
		println("		<TD  style=\"" + this.style + "\"  class=\"windowBody\">");
	    println("<DIV id=\"mess_box\" style=\"" + this.style + "\">");
		
		return EVAL_BODY_INCLUDE;
	}
    public int doAfterTag()
    {
        return SKIP_BODY;
    }
    public int doEndTag()
    {
        println("		</DIV>");
        println("		</TD>");
        println("	</TR>");
        return 0;
    }
    
}
