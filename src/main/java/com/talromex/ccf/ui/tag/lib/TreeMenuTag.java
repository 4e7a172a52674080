/*
 * Prints a nested list menu in simpleTree markup from a tree supplied by a provider class named in
 * the dataProvider attribute. doStartTag instantiates the provider, fetches the root node with
 * extParam, and prints each child of the root as a root-class item. printInfo then recurses
 * through the deeper levels. Each item's url, target and name pass through escapeHtml.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.ui.treemenu.ITreeDataProvider;
import com.talromex.ccf.ui.treemenu.MenuNode;

import java.io.IOException;

import javax.servlet.jsp.tagext.TagSupport;

public class TreeMenuTag extends TagSupport {

  public TreeMenuTag() {

  }

  private static final long serialVersionUID = 1L;
  String dataProvider;
  String extParam;
  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public String getDataProvider() {
    return dataProvider;
  }

  public void setDataProvider(String dataProvider) {
    this.dataProvider = dataProvider;
  }

  public String getExtParam() {
    return extParam;
  }

  public void setExtParam(String extParam) {
    this.extParam = extParam;
  }

  public void printInfo(MenuNode mn) {
	try {
		println("<li id='12'>" 
				+ "<span url='"+escapeHtml(mn.getUrl())+"' target='"+ escapeHtml(mn.getTarget()) + "'>"
				+ escapeHtml(mn.getName())
				+ "</span>");
		// A node without a child list ends after its span.
		if(mn.getChildNodes() == null)
		return ;
		println("<ul>");
		for (MenuNode Node : mn.getChildNodes())
		printInfo(Node);
		println("</ul>");						
		println("</li>");
	} catch (IOException e) {
		e.printStackTrace();
	}		
  }

  public int doStartTag() {
    try {
       // dataProvider must be a fully qualified class name with a public no-argument constructor
       // that implements ITreeDataProvider, and a new instance is made on each tag use. A failure
       // here comes before any output and is only printed as a stack trace.
       ITreeDataProvider dp = (ITreeDataProvider)Class.forName(this.dataProvider).newInstance();
		    
	MenuNode menuNode = dp.getData(extParam);
	
	println("<div id='" + escapeHtml(id) + "'>");
	println("<ul class='simpleTree'>");
	// The root node itself is never printed; only its children and their descendants are.
	for (MenuNode Node : menuNode.getChildNodes()) {
				println("<li class='root' id='2'>" 
						+ "<span url='"+escapeHtml(Node.getUrl())+"' target='"+ escapeHtml(Node.getTarget()) + "'>"
						+ escapeHtml(Node.getName())
						+ "</span>");
				if(Node.getChildNodes() != null) {
					println("<ul>");
					for (MenuNode SubNode : Node.getChildNodes())
						printInfo(SubNode);
					println("</ul>");
				}
				println("</li>");
		}
			println("</ul>");
			println("</div>");					
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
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

  private static String escapeHtml(Object value) {
    // String.valueOf turns null into the text "null", so a missing url, target or name prints as
    // that word.
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
