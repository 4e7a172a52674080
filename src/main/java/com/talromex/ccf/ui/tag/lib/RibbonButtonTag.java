/*
 * Renders one ribbon button: a div with the given id and onclick script, holding a link whose href
 * runs the same script and an image followed by the title. The body is written first, and the
 * button markup comes at doEndTag.
 */
package com.talromex.ccf.ui.tag.lib;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class RibbonButtonTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Fields default to empty strings, so unset attributes print as empty values.
     */
    private String id = "";

    private String title = "";

    private String img = "";

    private String onclick = "";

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    @Override
    public int doStartTag() throws JspTagException {
        // The body goes straight to the page, ahead of the button markup written at the end tag.
        return TagSupport.EVAL_BODY_INCLUDE;
    }

    @Override
    public int doAfterBody() {
        return TagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() {
        try {
            // A blank or whitespace-only image path is replaced by the default template image,
            // overwriting the field.
            if (this.getImg().trim().equals(""))
                this.img = "/eaptag2/css/images/ui.ribbon/template.png";

            this.println("<div class='button' id='" + this.getId() + "' onclick='" + this.getOnclick() + "'>");
            this.println("<a href='javascript:" + this.getOnclick() + "' rel=''>");
            this.println("<img src='" + this.getImg() + "'/>" + this.getTitle());
            this.println("</a>");
            this.println("</div>");
        } catch (Exception ex) {
            // Write errors go to standard error and the rest of the page is still evaluated.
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
