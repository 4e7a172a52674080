/*
 * Renders one pane of a page layout. On start it records its options in the nearest enclosing
 * LayoutTag under its position, then opens a div with class ui-layout-<position> and lets the body
 * render inside it; the end tag closes the div. The parent reads the recorded options only when it
 * ends, so each panel must sit inside a LayoutTag.
 */
package com.talromex.ccf.ui.tag.lib;

import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class LayoutPanelTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	String resizable ;
	String closable ;
	/**
	 * Size always has a value, so it is recorded for every panel unless set to null; position
	 * defaults to center.
	 */
	String size = "200";
	String minSize ;
	String maxSize ;
	String position = "center";
	String addStyle = "";
	
	/**
	 * Only non-null options go into the map, so unset attributes are left to the layout plugin.
	 * Two panels with the same position leave only the later one's options in the parent.
	 */
	private void saveParams() throws Exception{
		HashMap<String,String> panels = new HashMap<String,String>();
		if(resizable!=null) panels.put("resizable",resizable);
		if(closable!=null) panels.put("closable", closable);
		if(size!=null) panels.put("size",size);
		if(minSize!=null) panels.put("minSize",minSize);
		if(maxSize!=null) panels.put("maxSize",maxSize);
		
		//取得最近的父标签LayoutTag
		Tag t = this.findAncestorWithClass(this, LayoutTag.class);
		// Without an enclosing LayoutTag this throws; doStartTag wraps it in a JspException and
		// the panel writes nothing.
		if(t == null){
			throw new Exception("Cannot Find the Parent LayoutTag!");
		}
		((LayoutTag)t).addPanel(position, panels);
	}
	
	
	@Override
	public int doStartTag() throws JspException {
		try {
			//处理参数
			saveParams();
			HashMap<String,String> styles = new HashMap<String,String>();
			styles.put("north", "border-top:0px");
			styles.put("south", "border-bottom:0px");
			styles.put("west", "border-left:0px");
			styles.put("east", "border-right:0px");
			styles.put("center", "");
			String style = addStyle;
			// An empty addStyle falls back to the per-position border rule, e.g. "west" gives
			// "border-left:0px"; a position not in the map gives null, printed as "null".
			if(style.equals("")){
				style = styles.get(position);
			}
			this.pageContext.getOut().print("<div class=\"ui-layout-"+position+"\" style=\""+style+"\">");
			// The body is written into the current writer, which inside a LayoutTag is the
			// parent's buffered body content.
			return TagSupport.EVAL_BODY_INCLUDE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}

	public int doAfterTag() {
        return TagSupport.SKIP_BODY;
    }
	
    @Override
    public int doEndTag() throws JspException {
        try {
        	this.pageContext.getOut().print("</div>");
            return TagSupport.SKIP_BODY;
        } catch (Exception ex) {
            throw new JspException(ex);
        }
    }
	
	public String getPosition() {
		return this.position;
	}

	public void setPosition(String value) {
		this.position = value;
	}
	
	public String getResizable() {
		return this.resizable;
	}

	public void setResizable(String value) {
		this.resizable = value;
	}
	
	public String getClosable() {
		return this.closable;
	}

	public void setClosable(String value) {
		this.closable = value;
	}
	
	public String getSize() {
		return this.size;
	}

	public void setSize(String value) {
		this.size = value;
	}
	
	public String getMinSize() {
		return this.minSize;
	}

	public void setMinSize(String value) {
		this.minSize = value;
	}
	
	public String getMaxSize() {
		return this.maxSize;
	}

	public void setMaxSize(String value) {
		this.maxSize = value;
	}

	public String getAddStyle() {
		return this.addStyle;
	}

	public void setAddStyle(String value) {
		this.addStyle = value;
	}
}
