/*
 * Prints a textarea whose initial text is the tag body and acts as a placeholder: it starts
 * dimmed, and a click recolors it and clears it if the text is still unchanged.
 */
package com.talromex.ccf.ui.tag.lib;

import javax.servlet.jsp.tagext.TagSupport;

public class TextAreaTag extends CCFTag {
	

  String id;
  String style;
  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
  
  public String getStyle() {
	    return style;
	  }

	  public void setStyle(String style) {
	    this.style = style;
	  }
  private static final long serialVersionUID = 1L;



  public int doEndTag() {
    try {
      // Only the third and fourth semicolon-separated entries survive, so
      // "a:1;b:2;width:200px;height:50px" becomes "width:200px;height:50px"; fewer than four
      // entries throws, and the catch below handles it.
      String[] arr = style.split(";");
      style = arr[2] + ";" + arr[3];
      String content = getBodyContent().getString();
      println("<textarea id='" + id + "' name='" + id + "'" + " style='color:888;" + style + "'" +
              " onclick=\"this.style.color='000'; if (this.value=='" + content + "')" +
              " {this.value=''}\">" + content +
              "</textarea>");
    }
    catch (Exception ex) {
      ex.printStackTrace();

    }
    return TagSupport.SKIP_BODY;

  }

}
