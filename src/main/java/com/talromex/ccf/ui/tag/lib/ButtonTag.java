/*
 * Writes a button's HTML when its JSP tag closes, in one of two forms. Inside an enclosing
 * ToolBarTag it writes a toolbar list item and reports a disabled state back to that toolbar.
 * Anywhere else it writes a standalone span with mouse handlers. The attribute values set through
 * the setters are read only in doEndTag, which first fills in defaults for id, title and the icon
 * path and then builds the markup. When funcId is set, access is checked with PermissionUtil
 * against the page request.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.eap.tag.util.PermissionUtil;

import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class ButtonTag extends BodyTagSupport {
	private static final long serialVersionUID = -5476827667796312370L;
	
	private String id = "";
	private String cls = "";
	private String img;
	private String title;
	private String disabled = "false";
	private String funcId = "";
	private String onclick;

	@Override
	public int doEndTag() throws JspException {

		// An empty id, or one starting with a digit, is replaced by a random number from 0 to
		// 9999. The toolbar path registers that number as a disabled id, so two buttons that draw
		// the same number share one id.
		if (id.equals("") || (Character.isDigit(id.charAt(0)))) {
			Random r = new Random();
			id = String.valueOf(r.nextInt(10000));
		}

		if (title == null) {
			title = "";
		}

		try {
			String html = "";
			if (cls != null && !cls.equals("")) {
				// This is a substring test on the comma list, so a cls of "save" sets img to
				// /eaptag2/css/images/ui.form/save.png and replaces any img given as an attribute.
				if (DEFAULT_BUTTON_IMG.indexOf(cls) >= 0) {
					img = "/eaptag2/css/images/ui.form/" + cls + ".png";
				}
			}

			// Walks up the enclosing tags, so the toolbar does not have to be the direct parent.
			Tag toolbar = findAncestorWithClass(this, ToolBarTag.class);
			if (toolbar != null)// 如果是bar上的按钮，以BAR的样式进行显示
			{
				String body = "";
				if (getBodyContent() != null) {
					body = getBodyContent().getString();
				}

				String text = body;
				String innerHtml = "";
				// The body is split at its first '<'. For "Export<li>..</li>" the text is "Export"
				// and "<li>..</li>" becomes a 120-wide submenu.
				if (body.indexOf("<") >= 0) {
					text = body.substring(0, body.indexOf("<"));
					innerHtml = body.substring(body.indexOf("<"));
				}

				html = "<li id='" + getId() + "'";
				// A "split" item is written as a bare separator, and onclick, img, title and body
				// are ignored.
				if (cls.equals("split")) {
					html += " itemType=\'separator\'>";
				} else {
					if (onclick != null) {
						html += " jsFunction=\"" + getOnclick() + "\"";
					}

					if (img != null) {
						html += " itemIcon=\'" + getImg() + "\'";
					}
					html += "><a href='#' title='" + title + "'>" + text
							+ "</a>";

					if (innerHtml.length() > 0) {
						html += "<ul width='120'>" + innerHtml + "</ul>";
					}
				}

				html += "</li>";

				// An explicit disabled="true" skips the permission check. Either way the toolbar,
				// not this tag, decides how to show the disabled id.
				if (disabled.equals("true")) {
					((ToolBarTag) toolbar).addDisabledId(id);
				} else if (getFuncId().length() > 0) {
					if (!PermissionUtil.canAccessFunc(
							(HttpServletRequest) this.pageContext.getRequest(),
							funcId)) {
						((ToolBarTag) toolbar).addDisabledId(id);
					}
				}

			} else {
				html = "<span class='btn' title='" + title + "' id='" + id
						+ "'";
				String text = "";
				if (getBodyContent() != null) {
					text = getBodyContent().getString();
				}

				String clickFunc = "";
				if (onclick != null) {
					clickFunc = " onclick=\"" + onclick
							+ "\" onmouseover=\"btnMouseOver(this)\"" +
									" onmouseout=\"btnMouseOut(this)\" onmousedown=\"btnMouseDown(this)\" ";
				}

				String textCss = "btntxt";
				String imgCss = "";
				// A failed permission check and disabled="true" set the same three values, so it
				// makes no difference which one applies or whether both do.
				if (getFuncId().length() > 0) {
					if (!PermissionUtil.canAccessFunc(
							(HttpServletRequest) this.pageContext.getRequest(),
							funcId)) {
						textCss = "btntxt_disabled";
						clickFunc = "";
						imgCss = "style='filter:Alpha(opacity=100,finishOpacity=0,style=2)'";
					}
				}
				if (disabled.equals("true")) {
					textCss = "btntxt_disabled";
					clickFunc = "";
					imgCss = "style='filter:Alpha(opacity=100,finishOpacity=0,style=2)'";
				}

				html += clickFunc + " style='margin:0px;'>";
				text = "<span class='" + textCss + "'>" + text + "</span>";
				if (img != null) {
					html += "<img src='" + img + "' " + imgCss + "/> " + text
							+ "</span>";
				} else {
					html += text + "</span>";
				}
			}

			pageContext.getOut().print(html);
		} catch (Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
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

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getDisabled() {
		return disabled;
	}

	private static final String DEFAULT_BUTTON_IMG = "query,add,delete,edit,save,cancel,ok,phone,alarm,excel,email,export,plan,lock,search,disk,msn,";
}
