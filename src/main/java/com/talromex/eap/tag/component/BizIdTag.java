/*
 * Prints one text input whose id and name are both the tag id. It adds the value only when that is
 * non-empty and the readonly flag when readOnly is "true", which is the default, and copies any
 * inline style.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

/**
 * 输出业务编号文本框
 */
public class BizIdTag extends BaseTag {

	private static final long serialVersionUID = 1L;
	private String value = "";
	/**
	 * Only the exact string "true" makes the input read-only; "TRUE" or "false" leaves it
	 * editable.
	 */
	private String readOnly="true";
	
	
	public BizIdTag() {
		super();
	}


	@Override
	public int doEndTag() {
		String html = "<input type='text' class='bizid_border'  id='"+id+"' name='"+id+"'";
		// An empty value leaves the value attribute out entirely.
		if(value.length() > 0){
			html += " value='"+ value +"'"; 
		}
		if(readOnly.equals("true")){
			html += " readonly ";
		}
		if( !"".equals(style)){
			html += " style='" + style + "' " ;
		}
		html += ">";
		println(html);
		return 0;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	
	public String getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}
}
