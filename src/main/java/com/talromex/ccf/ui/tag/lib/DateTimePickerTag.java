/*
 * Emits a text input plus an inline script that opens WdatePicker when the input gets focus. The
 * initial value is formatted in the browser with DateFormater, unless it is the literal '{no}'.
 * name serves as the id, the input name and the suffix of the JavaScript variable dp_<name>. The
 * defaults are name date_time, size 22 and format yyyy-mm-dd hh:nn:ss.
 */
package com.talromex.ccf.ui.tag.lib;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DateTimePickerTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    String name = "date_time";
	
	String value = "";
	
	String width = "22";
	
	String dateFmt = "yyyy-mm-dd hh:nn:ss";
	
	String readOnly = "false";
	
	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setDateFmt(String dateFmt) {
		this.dateFmt = dateFmt;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getWidth() {
		return width;
	}

	public String getDateFmt() {
		return dateFmt;
	}

	public String getReadOnly() {
		return readOnly;
	}
	
	public int doStartTag() {
		JspWriter out = null;
		try {
			out = this.pageContext.getOut();
			
			//输出日期标签HTML
			out.print("<input class='Wdate' type='text' id='"+name+"' name='"+name+"' size='"+width+"' initValue='"+value+
					"' dateFormat='"+dateFmt+"'"+(readOnly.equals("true")?" readonly ":" ")+"/> ");
			
			// The script reads the format and initial value back from the input's own attributes.
			// The picker's format is passed through convert_format.
			out.print("\n<script>\n"
					 +"var dp_"+name+" = $('#"+name+"');\n"
					 +"if (dp_"+name+".attr('initValue') != '{no}') {\n"
					 +"dp_"+name+".val(new DateFormater().format(\n"
					 +"dp_"+name+".attr('dateFormat'), dp_"+name+".attr('initValue')));\n"
					 +" } \n"
					 +"dp_"+name+".focus( function() {\n"
					 +"WdatePicker({"
					 +"skin : 'ext',"
					 +"dateFmt : convert_format($(this).attr('dateFormat')),\n"
					 +"isShowToday : true,"
					 +"readOnly : false"	
					 +"})\n"
					 +"});\n"
					 +"</script>\n"
					 );
		}
		catch(Exception ex) {
			// Errors are only printed; the tag still returns SKIP_BODY.
			ex.printStackTrace();
		}
		return SKIP_BODY;
	}
	
	public int doAfterBody() {
		return SKIP_BODY;
	}

	public int doEndTag() {
		return EVAL_PAGE;
	}

	public static void main(String[] args) {
		
	}
}
