/*
 * Prints a button in one of two forms. Nested inside a ToolBarTag, it becomes a toolbar list item,
 * possibly with a submenu. Elsewhere it is a clickable span with an optional icon. A funcId the
 * user cannot access disables the button: the toolbar is told about it in the first case and the
 * span is greyed out in the second.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;
import com.talromex.eap.tag.navigator.ToolBarTag;
import com.talromex.eap.tag.util.PermissionUtil;

import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.Tag;

public class ButtonTag extends BaseTag {
  private static final long serialVersionUID = -5476827667796312370L;
  /**
   * cls is matched with indexOf on this list, so any substring matches; "ex" matches because it
   * occurs inside "excel".
   */
  private static final String DEFAULT_BUTTON_IMG = "query,add,delete,edit,save,cancel,ok,phone,alarm,excel,email,export,plan,lock,search,disk,msn,";
  private String cls = "";
  private String funcId = "";
  private String img;
  private String onClick;
  private String title;
  private String disabled = "false";

  @Override
  public int doEndTag() {
    if (id == null) {
      id = "";
    }
    // An empty id, or one starting with a digit, is replaced by a random number from 0 to 9999 and
    // kept in the field.
    if (id.equals("") || Character.isDigit(id.charAt(0))) {
      id = String.valueOf(new Random().nextInt(10000));
    }
    if ((title == null)) {
      title = "";
    }

    try {
      String html = "";
      // A matching cls overrides any img attribute; cls "save" gives
      // "/eaptag/component/button/images/save.png".
      if ((cls != null) && !cls.equals("") && (DEFAULT_BUTTON_IMG.indexOf(cls) >= 0)) {
        img = "/eaptag/component/button/images/" + cls + ".png";
      }
      // Whether a ToolBarTag encloses this tag chooses between the two forms of output.
      Tag t = findAncestorWithClass(this, ToolBarTag.class);
      if (t != null) {
        String body = "";
        if (getBodyContent() != null) {
          body = getBodyContent().getString();
        }

        String caption = body;
        String childHtml = "";
        // The body is split at its first "<": "Export<li>..." gives the caption "Export" and
        // "<li>..." as submenu markup.
        if (body.indexOf("<") >= 0) {
          caption = body.substring(0, body.indexOf("<"));
          childHtml = body.substring(body.indexOf("<"));
        }

        html = "<li id='" + getId() + "'";
        // A separator item ignores onClick, img, title and the caption.
        if (cls.equals("split")) {
          html += " itemType='separator'>";
        }
        else {
          if (onClick != null) {
            html += " jsFunction=\"" + getOnClick() + "\"";
          }

          if (img != null) {
            html += " itemIcon='" + getImg() + "'";
          }

          html += "><a href='#' title='" + title + "'>" + caption + "</a>";
          if (childHtml.length() > 0) {
            html += "<ul width='120'>" + childHtml + "</ul>";
          }

        }

        html += "</li>";
        // On a toolbar, a denied function leaves the markup unchanged and only registers the id
        // with the toolbar.
        if ((getFuncId().length() > 0) && (!PermissionUtil.canAccessFunc((HttpServletRequest) pageContext.getRequest(), funcId))) {
          ((ToolBarTag) t).addDisabledId(id);
        }

      }
      else {
        html = "<span class='btn' title='" + title + "' id='" + id + "'";
        String caption = getBodyContent() != null ? getBodyContent().getString() : "";
        String event = "";
        if (onClick != null) {
          event = " onclick=\"" + onClick + "\" ondblclick=\"" + onClick + "\" onmouseover=\"btnMouseOver(this)\""
          + " onmouseout=\"btnMouseOut(this)\" onmousedown=\"btnMouseDown(this)\" ";
        }

        String styleText = "btntxt";
        String disableImg = "";
        // Denied permission and disabled="true" are checked separately and have the same effect:
        // no event handlers, the disabled text class and a fading filter on the icon.
        if (getFuncId().length() > 0 && (!PermissionUtil.canAccessFunc((HttpServletRequest) pageContext.getRequest(), funcId))) {
          styleText = "btntxt_disabled";
          event = "";
          disableImg = "style='filter:Alpha(opacity=100,finishOpacity=0,style=2)'";
        }
        
        if (disabled.equals("true")) {
          styleText = "btntxt_disabled";
          event = "";
          disableImg = "style='filter:Alpha(opacity=100,finishOpacity=0,style=2)'";
        }

        html += event + " style='margin:0px;'>";
        caption = "<span class='" + styleText + "'>" + caption + "</span>";
        if (img != null) {
          html += "<img src='" + img + "' " + disableImg + "/> " + caption + "</span>";
        }
        else {
          html += caption + "</span>";
        }

      }

      pageContext.getOut().print(html);
    }
    catch (Exception e) {
      // On failure the error is logged and nothing is printed for this button.
      logger.error(e, e);
    }

    return 0;
  }

  public String getFuncId() {
    return funcId;
  }

  public void setFuncId(String funcId) {
    this.funcId = funcId;
  }

  public String getOnClick() {
    return onClick;
  }

  public void setOnClick(String onClick) {
    this.onClick = onClick;
  }

  public String getCls() {
    return cls;
  }

  public void setCls(String cls) {
    this.cls = cls;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDisabled(String disabled) {
	this.disabled = disabled;
  }

  public String getDisabled() {
	return disabled;
  }
}
