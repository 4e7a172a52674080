/*
 * Writes one tab definition as a field element: id, title, onclick and href become attributes, and
 * the tag's evaluated body goes unchanged inside a CDATA section. All output happens in doEndTag,
 * after the body has been collected.
 */
package com.talromex.ccf.ui.tag.lib;

import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class StaticSubTabTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;
  
  private String body="";
  private String id="";
  private String title = "";
  private String href = "";
  private String onclick = "";
  private String plugin = "";
  public String getBody() {
    return body;
  }
  public void setBody(String body) {
    this.body = body;
  }
  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public String getOnclick() {
    return onclick;
  }
  public void setOnclick(String onclick) {
    this.onclick = onclick;
  }
  
  
  /**
   * Returning SKIP_BODY means the body is evaluated only once.
   */
  public int doAfterBody() {
    return TagSupport.SKIP_BODY;
  }
  public int doEndTag() {
    try{
      // Attribute values are inserted as given, and they default to empty strings, so unset
      // attributes print as empty quotes.
      StringBuffer buff = new StringBuffer("<field ");
      buff.append("id=\"" + id +"\" "); 
      buff.append("title=\"" + title+"\" ");
      buff.append("onclick=\"" + onclick+"\" ");
      buff.append("href=\"" + href+"\"> ");      
      buff.append("<![CDATA[");
      // getBodyContent is null when no body was buffered, as with an empty tag, which leaves the
      // CDATA section empty.
      buff.append(getBodyContent()==null?"":getBodyContent().getString());
      buff.append("]]>");
      buff.append(" </field>");
      pageContext.getOut().print(buff);
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return TagSupport.EVAL_PAGE;
  }
  public void setPlugin(String plugin) {
    this.plugin = plugin;
  }
  public String getPlugin() {
    return plugin;
  }
  public void setHref(String href) {
    this.href = href;
  }
  public String getHref() {
    return href;
  }
}
