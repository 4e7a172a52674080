/*
 * Writes one field element describing a grid column when its tag closes. Each column attribute
 * missing from the page is first given a default, then fourteen name="value" pairs are written in
 * a fixed order. Output goes to the current page writer, which inside a buffering body tag is that
 * tag's body content.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;

public class GTGridFieldTag extends CCFTag {
	private static final long serialVersionUID = 1L;

	String name;

	String header;

	String width;

	String align;

	String frozen;

	String isChecked;

	String render;

	String fieldType;

	String keyFormat;

	String hidden;

	String editor;

	String needExport;

	String options;

	String sortable;

	private String plugin = "";

	/**
	 * 标签结束处理函数
	 */
	@Override
	public int doEndTag() {
		try {
			// Defaults are written back into the fields, so after doEndTag the getters return them
			// instead of null.
			if (width == null) {
				width = "100";
			}

			if (align == null) {
				align = "left";
			}

			if (frozen == null) {
				frozen = "false";
			}

			if (isChecked == null) {
				isChecked = "false";
			}

			if (render == null) {
				render = "";
			}

			if (fieldType == null) {
				fieldType = "string";
			}

			if (keyFormat == null) {
				keyFormat = "auto";
			}

			if (hidden == null) {
				hidden = "false";
			}

			if (editor == null) {
				editor = "";
			}

			if (needExport == null) {
				needExport = "true";
			}

			// options defaults to a single space rather than an empty string, so the output reads
			// options=" ".
			if (options == null) {
				options = " ";
			}

			if (sortable == null) {
				sortable = "false";
			}

			// name and header have no default, so when either is unset, StringBuilder.append
			// writes the text null into that attribute.
			StringBuffer body = new StringBuffer("<field ");
			// Each pair ends with a space, in a fixed order, e.g. name="code" header="Code"
			// width="100" align="left" and so on through sortable.
			body.append(new StringBuilder("name=\"").append(name).append("\" ")
					.toString());
			body.append(new StringBuilder("header=\"").append(header)
					.append("\" ").toString());
			body.append(new StringBuilder("width=\"").append(width)
					.append("\" ").toString());
			body.append(new StringBuilder("align=\"").append(align)
					.append("\" ").toString());
			body.append(new StringBuilder("frozen=\"").append(frozen)
					.append("\" ").toString());
			body.append(new StringBuilder("isChecked=\"").append(isChecked)
					.append("\" ").toString());
			body.append(new StringBuilder("hidden=\"").append(hidden)
					.append("\" ").toString());
			body.append(new StringBuilder("render=\"").append(render)
					.append("\" ").toString());
			body.append(new StringBuilder("fieldType=\"").append(fieldType)
					.append("\" ").toString());
			body.append(new StringBuilder("keyFormat=\"").append(keyFormat)
					.append("\" ").toString());
			body.append(new StringBuilder("editor=\"").append(editor)
					.append("\" ").toString());
			body.append(new StringBuilder("needExport=\"").append(needExport)
					.append("\" ").toString());
			body.append(new StringBuilder("options=\"").append(options)
					.append("\" ").toString());
			body.append(new StringBuilder("sortable=\"").append(sortable)
					.append("\" ").toString());

			// The closing marker follows the last pair's trailing space, so the element ends with
			// two spaces before the slash.
			body.append(" />");
			// Inside a buffering body tag, the page writer is that tag's body content, so the
			// element joins the parent's body text instead of going straight to the response.
			pageContext.getOut().print(body);
		} catch (Exception ex) {
			CCFLogger.logger.error(ex, ex);
		}
		// The rest of the page is still evaluated, also after a logged failure.
		return EVAL_PAGE;
	}

	public String getSortable() {
		return sortable;
	}

	public void setSortable(String sortable) {
		this.sortable = sortable;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return this.header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getWidth() {
		return this.width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getKeyFormat() {
		return this.keyFormat;
	}

	public void setKeyFormat(String keyFormat) {
		this.keyFormat = keyFormat;
	}

	public String getAlign() {
		return this.align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getFrozen() {
		return this.frozen;
	}

	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}

	public String getIsChecked() {
		return this.isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public String getRender() {
		return this.render;
	}

	public void setRender(String render) {
		this.render = render;
	}

	public String getFieldType() {
		return this.fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getHidden() {
		return this.hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getEditor() {
		return this.editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getNeedExport() {
		return this.needExport;
	}

	public void setNeedExport(String needExport) {
		this.needExport = needExport;
	}

	public String getOptions() {
		return this.options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public String getPlugin() {
		return this.plugin;
	}
}
