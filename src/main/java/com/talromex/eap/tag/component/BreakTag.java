/*
 * Prints a div carrying optional text, sized by lineWidth and valueSize. When lineStyle is set,
 * the div also gets a bottom border built from it.
 */
package com.talromex.eap.tag.component;

import com.talromex.eap.tag.core.BaseTag;

/**
 * 输出带下边框的分隔块
 */
public class BreakTag extends BaseTag {

	private static final long serialVersionUID = 1L;
	private String value = "";
	private String lineStyle= "";
	private String lineWidth = "80%";
	/**
	 * Written with "px" appended, so it must be a bare number: "12" gives font-size:12px.
	 */
	private String valueSize = "12";
	
	
	public BreakTag() {
		super();
		
	}


	@Override
	public int doEndTag() {
		String html = "<div class='break_span' id='"+id+"' name='"+id+"'";
		if(!"".equals(lineStyle)){
			// lineStyle 格式: 宽度 样式 颜色
			String[] lineStylespl = lineStyle.split(" ");
			// For example, "1px solid #000" becomes border-bottom-width:1px,
			// border-bottom-style:solid and border-bottom-color:#000; with fewer than three parts
			// the index lookup throws. Here the user style comes before the generated rules, so
			// the generated rules win any clash.
			html +=" style='"+style+"border-bottom-width:"+lineStylespl[0]+";border-bottom-style:"+lineStylespl[1]+
			";border-bottom-color:"+lineStylespl[2]+";width:"+lineWidth+";font-size:"+valueSize+"px; ' " ;
		}else{
			// Here the user style is appended last, so it overrides width and font-size.
			html +=" style='width:"+lineWidth+";font-size:"+valueSize+"px;"+style+" ' " ;
		}
		
		html += ">";
		if(value.length() > 0){
			html += value; 
		}
		html +="</div>";
		println(html);
		return 0;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}


	public String getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(String lineStyle) {
		this.lineStyle = lineStyle;
	}

	public String getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(String lineWidth) {
		this.lineWidth = lineWidth;
	}

	public String getValueSize() {
		return valueSize;
	}

	public void setValueSize(String valueSize) {
		this.valueSize = valueSize;
	}

}
