/*
 * Writes a textarea named and identified by the tag id, followed by a script that calls KE.show on
 * that id with uploads turned off.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

/**
 * 编辑器控件
 */
public class RtfEditorTag extends BaseTag {
	private static final long serialVersionUID = 1L;

	private String toolbar = "simple"; //不为simple的话为复杂toolbar
	private String attachTo = "";

	@Override
	public int doEndTag() {
		String html = "<textarea id=\"" + getId() + "\" name=\"" + getId() + "\"";
		if (!"".equals(attachTo)) {
			html+= " attachTo='" + attachTo + "' ";
		}
		
		html += " style=\"" + style + "\"></textarea>";
		// Any toolbar value other than exactly "simple" leaves out the items option, so KE.show
		// uses its own default toolbar; "simple" passes a fixed list of font, colour, alignment,
		// list, emoticon, image and link buttons.
		if ("simple".equals(toolbar))
			html += "<script>KE.show({id : '" + getId() + "', allowUpload : false, "
					+"items : ['fontname', 'fontsize', '|', 'textcolor', 'bgcolor', 'bold', 'italic', 'underline',"
					+ "'removeformat', '|', 'justifyleft', 'justifycenter', 'justifyright', 'insertorderedlist',"
					+ "'insertunorderedlist', '|', 'emoticons', 'image', 'link']});" + "</script>";
		else
			html += "<script>KE.show({id : '" + getId() + "', allowUpload : false " + "});" + "</script>";

		print(html);
		return SKIP_BODY;
	}

	public String getToolbar() {
		return toolbar;
	}

	public void setToolbar(String toolbar) {
		this.toolbar = toolbar;
	}

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}
}
