package com.talromex.ccf.ui.tag.lib;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class LayoutTag extends BodyTagSupport{
	private static final long serialVersionUID = 1L;
	private String resizerColor = "#BDDEFF";
	private String togglerColor = "#79DEFF";
	private String borderColor = "#6394CE";
	private String openHandler = "";
	private String closeHandler = "";
	/**
	 * Maps a panel position such as "west" to that panel's option map.
	 */
	private HashMap<String,HashMap<String,String>> panels;
		
	/**
	 * Called by child panels while this tag's body is being evaluated; before doStartTag the map
	 * is null and this throws.
	 */
	public void addPanel(String key,HashMap<String,String> config) {
		this.panels.put(key, config);
	}
	
	@Override
	public int doStartTag() throws JspException{
		// A fresh map for each use keeps panels from an earlier use of a pooled instance out of
		// this one's options.
		panels = new HashMap<String,HashMap<String,String>>();
		// BodyTagSupport returns EVAL_BODY_BUFFERED, so the panels' markup is held in BodyContent
		// until doEndTag.
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException{
		try{
			String css = "<style type='text/css'>\n"+
					".ui-layout-pane { background: #FFF; border: 1px solid "+borderColor+"; "+
					"padding: 0px; "+
					"overflow: auto;"+
					"}\n "+  
					".ui-layout-resizer { "+
					"background: "+resizerColor+";  "+
					"}\n"+  
					".ui-layout-toggler { "+
					"background: "+togglerColor+"; "+
					"}\n"+
					"</style>";
			
			// The layout is applied to the whole page body, with closable, resizable and slidable
			// on by default; panel options appended below can override these per pane.
			String js = "<script type='text/javascript'>\n"+
						"var myLayout;\n"+
						"$(document).ready(function () {\n"+
						"$('body').css('backgroundColor', '"+resizerColor+"');\n"+ 
						"myLayout = $('body').layout({"+
						"closable:true,resizable:true,slidable:true";
						
						// Each handler is added only when non-empty and is called with the first
						// argument the plugin passes.
						if(closeHandler.length()>0 ){
							js+=",onclose_end : function() {"+closeHandler+"(arguments[0])}";
						}
						if(openHandler.length()>0 ){
							js+=",onopen_end : function() {"+openHandler+"(arguments[0])}";
						}
						
						// Each option becomes position__option; west with size 200 and resizable
						// false yields ",west__size:'200',west__resizable:false". HashMap
						// iteration means the order can vary.
						Iterator<String> itr = panels.keySet().iterator();
						while(itr.hasNext()) {
							String key = itr.next();
							HashMap<String, String> params = panels.get(key);
							Iterator<String> paramsItr = params.keySet().iterator();
							while(paramsItr.hasNext()) {
								String paramsKey = paramsItr.next();
								js += ","+key+"__"+paramsKey+":" ;
								// Only the key "size" is quoted: "minSize" and "maxSize" end in a
								// capital "Size", so their values go in unquoted.
								if(paramsKey.endsWith("size")) 
									js += "'"+params.get(paramsKey)+"'";
								else 
									js += params.get(paramsKey);
							}
						}
						
						js += "})\n});\n"+
						"</script>";
			BodyContent bc = this.getBodyContent();
			
			// When no body content was buffered, the tag fails with a JspException and writes
			// nothing.
			if(bc==null){
				throw new Exception("Cannot Find Child LayoutPanelTag!");
			}else{
				String html = bc.getString();
				// Style and script are written before the buffered panel divs.
				pageContext.getOut().println(css);
				pageContext.getOut().println(js);
				pageContext.getOut().println(html);
				return TagSupport.SKIP_BODY;
			}
		}catch(Exception e){
			throw new JspException(e);
		}
	}

	public String getResizerColor() {
		return resizerColor;
	}

	public void setResizerColor(String resizerColor) {
		this.resizerColor = resizerColor;
	}

	public String getTogglerColor() {
		return togglerColor;
	}

	public void setTogglerColor(String togglerColor) {
		this.togglerColor = togglerColor;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getOpenHandler() {
		return openHandler;
	}

	public void setOpenHandler(String openHandler) {
		this.openHandler = openHandler;
	}

	public String getCloseHandler() {
		return closeHandler;
	}

	public void setCloseHandler(String closeHandler) {
		this.closeHandler = closeHandler;
	}
	
	
	
}
