/*
 * Wraps a labelled group of ribbon items in list items. Start writes the left cap and opens the
 * middle item with the bold title span, the body renders inside it, and the end tag closes the
 * middle item and adds the right cap.
 */
package com.talromex.ccf.ui.tag.lib;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class RibbonGroupTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    private String id = "";

    private String title = "";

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

    @Override
    public int doStartTag() throws JspTagException {
        try {
            this.println("<li class='pleft'></li>");
            this.println("<li class='pmiddle'>");
            // An empty id or title gives an empty span id or an empty label, not an error.
            this.println("<span id='" + this.getId() + "'><b>" + this.getTitle() + "</b></span>");

        } catch (Exception ex) {
            // Write errors go to standard error, and the body is still evaluated.
            ex.printStackTrace();
        }

        // Nested tags, such as buttons, render inside the middle item after the title.
        return TagSupport.EVAL_BODY_INCLUDE;
    }

    @Override
    public int doAfterBody() {
        return TagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() {
        try {
            // Closing order mirrors doStartTag, so both methods must run for balanced markup.
            this.println("</li>");
            this.println("<li class='pright'></li>");
        } catch (Exception ex) {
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
