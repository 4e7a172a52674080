/*
 * Prints a splitter bar: a div holding a one-cell table with an arrow image whose click calls the
 * page script hidesplit with hideObjName and the image's id. The direction picks both the div
 * class and the arrow image file.
 */
package com.talromex.ccf.ui.tag.lib;

import java.io.IOException;

import javax.servlet.jsp.tagext.TagSupport;

public class SplitTag extends TagSupport {

  public SplitTag() {

  }

  private static final long serialVersionUID = 1L;
  String direction;
  String hideObjName;
  
  public void setId(String id) {
    this.id = id;
  }
  
  public String getId() {
	return id;
}

public String getDirection() {
    return direction;
  }

  public void setDirection(String direction) {
    this.direction = direction;
  }
  
  public String getHideObjName() {
	  return this.hideObjName ;
  }

  public void setHideObjName(String hideObjName) {
	  this.hideObjName = hideObjName;
  }

  public int doStartTag() {
    try {
	
		// left/right give the horizontal class splith and up/down the vertical splitv; a null
		// direction throws, and the catch prints the trace.
		if(direction.equals("left")||direction.equals("right"))
			println("<div class='splith' id='" + id + "'>");
		if(direction.equals("up")||direction.equals("down"))
			println("<div class='splitv' id='" + id + "'>");
		println("<table border=0 cellpadding=0 cellspacing=0 width=100% height=100%>");
		// The image id is the tag id prefixed with img_, so id "s1" gives "img_s1", and direction
		// "left" loads arrowleft.gif.
		println(new StringBuilder("<tr>").append(
				"<td align=center valign=center>").append(
				"<img id='img_" + id + "' ").append(
				" src='/ccftag/css/images/ui.split/arrow" + direction
						+ ".gif' ")	
				.append("onclick=\"hidesplit('" + hideObjName + "', this.id)\">").append(
				"</td>").append("</tr>").toString());
		println("</table>");
		println("</div>");
	} catch (Exception ex) {
		ex.printStackTrace();

	}
    // SKIP_BODY: any body inside the tag is not written out.
    return TagSupport.SKIP_BODY;

  }

  public int doAfterBody() {
    return TagSupport.SKIP_BODY;
  }

  public int doEndTag() {
    return TagSupport.EVAL_PAGE;
  }

  private void println(String str) throws IOException {
    pageContext.getOut().print(str + "\r\n");
  }

  private void print(String str) throws IOException {
    pageContext.getOut().print(str);
  }
}
