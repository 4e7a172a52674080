/*
 * Opens a ribbon container, a div with class ribbontab holding an unordered list, lets the body
 * render into that list, and closes both at the end tag. Start and end must both run for the
 * markup to balance.
 */
package com.talromex.ccf.ui.tag.lib;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class RibbonTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int doStartTag() throws JspTagException {
        try {
            // An unset id gives the div an empty id.
            this.println("<div id='" + this.getId() + "' class='ribbontab'>");
            this.println("<ul>");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The body is written straight into the open list.
        return TagSupport.EVAL_BODY_INCLUDE;
    }

    @Override
    public int doAfterBody() {
        return TagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() {
        try {
            this.println("</ul>");
            this.println("</div>");
        } catch (Exception ex) {
            // Write errors go to standard error and the page still continues.
            ex.printStackTrace();
        }
        return TagSupport.EVAL_PAGE;
    }

    /**
     * Appends CRLF after each line of markup.
     */
    private void println(String str) throws IOException {
        this.pageContext.getOut().print(str + "\r\n");
    }

    private void print(String str) throws IOException {
        this.pageContext.getOut().print(str);
    }

}
