/*
 * Renders a help icon whose mouse-over calls showTooltip with the title and the id of a hidden
 * span holding the tag's body content; mouse-out or click calls hideTooltip. The markup is built
 * in doEndTag, so the evaluated body is already available.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class HelpTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    private String title = "提示标题";
    /**
     * Names the hidden span that showTooltip is pointed at, so each help tag on a page needs its
     * own id.
     */
    private String id = "";

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int doEndTag() throws JspException {
        try {
            String v =
                "<img src='/eaptag2/css/images/ui.tooltip/help.png' style='cursor:hand'"
                + "onmouseover=\"showTooltip('" + title + "', '" + id + "')\" "
                + "onmouseout=\"hideTooltip()\" "
                + "onclick=\"hideTooltip()\">"
                + "<span style='display:none' id='" + id + "'>" + this.getBodyContent().getString() + "</span>"
                + "</img>";

            // The whole string is built before this print, so a failure while building it leaves
            // nothing from this tag on the page.
            this.pageContext.getOut().print(v);
            return TagSupport.SKIP_BODY;
        } catch (Exception e) {
            CCFLogger.logger.error(e, e);
        }
        return TagSupport.SKIP_BODY;
    }

}
