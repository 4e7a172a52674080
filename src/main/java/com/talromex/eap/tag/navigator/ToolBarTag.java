/*
 * Renders a DHTMLSuite menu bar from its body markup. doStartTag creates a fresh list of disabled
 * item ids, and addDisabledId appends to it. doEndTag puts the body in a hidden list, then prints
 * a script that builds the menu model and bar and disables each collected id.
 */
package com.talromex.eap.tag.navigator;

import com.talromex.eap.tag.core.BaseTag;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * 
 * 工具条菜单规则：请参阅 {@link #ButtonTag ButtonTag标签的使用说明}
 *
 */
public class ToolBarTag extends BaseTag
{
	private static final long serialVersionUID = 1L;
	
	private ArrayList<String> disabledIds;
	
	/**
	 * This must follow doStartTag; before that call the list is null and adding throws
	 * NullPointerException.
	 */
	public void addDisabledId(String id)
	{
		this.disabledIds.add(id);
	}
	
	private String id = "";

	public void setId(String id) 
	{
		this.id = id;
	}

	@Override
	public int doStartTag() throws JspException
	{
		this.disabledIds = new ArrayList<String>();
		return super.doStartTag();
	}

	@Override
	public int doEndTag()
	{
		try
		{
			// Without body content, only this placeholder text is printed.
			String html="[ToolBarTag must include the ButtonTag]",childHtml="";
			BodyContent bc=this.getBodyContent();
			if(bc!=null)
			{
				childHtml=bc.getString();
				// With no id set, each use takes its own id from the current time in nanoseconds;
				// the field stays unset, so a reused handler does not repeat an earlier bar's ids.
				String barId=this.id.length()==0?String.valueOf(System.nanoTime()):this.id;
				html="<ul id='menuModel_"+barId+"' style='display:none'>"+childHtml+"</ul>\n";
				html+="<div id='toolBar_"+barId+"'></div>\n";
				// The script assigns page-level variables menuModel and menuBar, so a second
				// toolbar on the page reassigns them.
				html+="<script>\n"
					+ "var menuModel = new DHTMLSuite.menuModel();\n"
					+ "menuModel.addItemsFromMarkup('menuModel_"+barId+"');\n"
				    + "menuModel.setMainMenuGroupWidth(00);\n"
				    + "menuModel.init();\n\n"
				    + "var menuBar = new DHTMLSuite.menuBar();\n"
				    + "menuBar.addMenuItems(menuModel);\n"
					+ "menuBar.setTarget('toolBar_"+barId+"');\n"
				    + "menuBar.init();\n";
				
				// Each collected id becomes one setMenuItemState call. The loop variable shadows
				// the id field.
				for(String id:this.disabledIds)
				{
					html +="menuBar.setMenuItemState('"+id+"','disabled');\n";
				};
				
				html +="</script>";
			};
			
			this.pageContext.getOut().print(html);
			
		} catch (Exception e)
		{
			// Any failure is printed to standard error, and the page still continues with
			// EVAL_PAGE.
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

}
