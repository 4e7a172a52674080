/*
 * Renders a drop-down built from divs, a hidden input and li items when the tag ends. doEndTag
 * collects rows of {label, value} from a SelectDataProvider class, a SQL query, or the <option>
 * elements of the body. Unless allowDefaultAll is set otherwise, it puts an "all" row first. It
 * then calls printSelectTag2, which highlights the row matching defaultValue and copies that row
 * into the visible text and the hidden input named by id. doEndTag and printSelectTag2 write
 * defaults back into fields such as defaultAllText, defaultValue and divHeight, so later reads of
 * the tag see the changed values. Exceptions are logged, and the page continues.
 */
package com.talromex.eap.tag.component;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.eap.tag.core.BaseTag;
import com.talromex.eap.tag.core.SelectDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class SelectTag extends BaseTag {
	private static final long serialVersionUID = 1L;
	/**
	 * Pixel height, with or without a "px" suffix. In printSelectTag, the value 200 means "compute
	 * from the row count".
	 */
	private String divHeight = "200"; //下拉框高度
	private String dsName = "";
	private String provider; //sql或者类名，如果为类名，java//类名
	private String defaultValue; //默认初始值--选填
	private String onChange; //onChange事件
	private String defaultAllValue; //需要添加的“全部”的值
	private String defaultAllText; //需要添加的“全部”的文本
	private String allowDefaultAll; //是否可以添加默认的“全部”
	private String attachTo = "";
	private String required = ""; //必须选择 true/false
	private String warning = ""; //未选择时的提示信息
	/**
	 * Pixel width written on the option list by printSelectTag2.
	 */
	private String subwidth  ="170"; 
	
	@Override
	public int doEndTag() {
		try {
			List<String[]> list = new ArrayList<String[]>();
			if (provider != null && !provider.equals("")) {
				if (!providerIsSQL(provider)) {// 动态生成选项数据
					String dim[] = provider.split(":");
					String clazz = dim[1];
					if (clazz.startsWith("//")) {
						clazz = clazz.substring(2);
					}
					SelectDataProvider dataProvider = (SelectDataProvider) Thread.currentThread().getContextClassLoader().loadClass(clazz).newInstance();
					list = dataProvider.getData((HttpServletRequest) pageContext.getRequest());
				} else { // 有SQL keyname:keyvalue
					// The context path without its leading slash, plus dsName when set, selects
					// the JdbcTemplate.
					String context = getContextPath().replaceFirst("^/", "");
					JdbcTemplate jdbc = null;
					if (dsName != null && !dsName.equals("")) { // cc_gis:jdbc/cc_gis
						jdbc = DaoFactory.getJdbc(context, dsName);
					} else {
						jdbc = DaoFactory.getJdbc(context);
					}

					SqlRowSet rowset = null;
					try {
						rowset = jdbc.queryForRowSet(provider);
					} catch (Exception e) {
						logger.error(e, e);
					}

					list = sqlRowSetToList(rowset);
				}
			}

			// Missing attributes fall back to "-请选择-", "-1" and "true". The all row is inserted at
			// index 0, so it precedes both provider rows and body options appended afterwards.
			if (defaultAllText == null) {
				defaultAllText = "-请选择-";
			}
			if (defaultAllValue == null) {
				defaultAllValue = "-1";
			}
			if (allowDefaultAll == null) {
				allowDefaultAll = "true";
			}

			if (allowDefaultAll.equals("true")) {
				list.add(0, new String[] { defaultAllText, defaultAllValue });
			}

			if (provider == null || provider.equals("")) { 
				//keyname:keyvalue
				list.addAll(getOption());
			}
			printSelectTag2(list);
		} catch (Exception ex) {
			CCFLogger.logger.error(ex, ex);
		}
		return EVAL_PAGE;
	}
	
	/**
	 * The visible text div shows the label of the default row. Each li carries its escaped value
	 * in hiddenValue, and the ul names the hidden input through hiddenName.
	 */
	private void printSelectTag2(List<String[]> list) {
		StringBuilder liStr = new StringBuilder();
		String defaultIdValue = "";
		String defaultNameValue = "";
		
		// With no default and the all row enabled, the all value becomes the default, so that row
		// is highlighted and its text shown. The hidden input is then emptied below, so with
		// default settings "-请选择-" appears while the input value is "".
		if((defaultValue == null || defaultValue.trim().length() ==0) &&  "true".equals(allowDefaultAll)){
			defaultValue = defaultAllValue;
		}
		
		for (String[] strs : list) {
			String name = strs[0];
			String value = strs[1];
			// Each row whose value equals defaultValue gets the onhover class. If several match,
			// the last one supplies the shown text and hidden value; with no match, both stay
			// empty.
			if(value.equals(defaultValue)) {
				defaultIdValue = value;
				defaultNameValue = name;
				liStr.append("            <li class=\"onhover\" hiddenValue=\"").append(escapeAttr(value)).append("\">").append(name).append("</li>\r\n");
			}else {
				liStr.append("            <li hiddenValue=\"").append(escapeAttr(value)).append("\">").append(name).append("</li>\r\n");
			}
		}
		
		if((defaultValue == null || defaultValue.trim().length() ==0) &&  "true".equals(allowDefaultAll)){
			defaultIdValue = "";
		}
		
		// The "px" suffix is stripped so the number parses ("150px" becomes "150"). A non-numeric
		// height throws, doEndTag logs it, and nothing is printed.
		if(divHeight.indexOf("px") > 0) {
			divHeight = divHeight.split("px")[0];
		}
		
		int heightVal = Integer.valueOf(divHeight);
		int ulHeight = 0;
		if (heightVal != 200) { /* 用户定义了高度 */
			ulHeight = heightVal;
		} else { /* 用户没有设置高度，动态计算高度 */
			ulHeight = 20 * list.size() + 2;
			if (ulHeight > heightVal) {
				ulHeight = heightVal;
			}
		}
		
		StringBuilder html = new StringBuilder()
					.append("<div class=\"select\" style='" + style + "'>\r\n")
					.append("    <div class=\"dtext\">\r\n")
					.append("        <div class=\"selvalue\"  >")
					.append(defaultNameValue)
					.append("</div>\r\n")
					.append("        <input type=\"hidden\" rawValue=\"\" id=\"")
					.append(id)
					.append("\" name=\"")
					.append(id)
					.append("\" value=\"")
					.append(escapeAttr(defaultIdValue))
					.append("\"/>\r\n")
					.append("    <div class=\"btnsel btn-selcom\"></div>\r\n")
					.append("    </div>\r\n")
					.append("    <div class=\"selcont\">\r\n")
					.append("        <ul class=\"selul hide\" onChange='" + this.onChange + "' style='height:")
					.append(this.divHeight)
					.append("px; width:")
					.append(subwidth)
					.append("px;' "  + " hiddenName=\"")
					.append(id)
					.append("\">\r\n")
					.append(liStr)
					 .append("        </ul>\r\n")
					.append("    </div>\r\n")
					.append("</div>");
			
		println(html.toString());
	}

	private static String escapeAttr(String s) {
		return s == null ? null : StringEscapeUtils.escapeHtml(s).replace("'", "&#39;");
	}

	/**
	 * Alternative renderer that writes a native select inside a dropdown div, followed by a script
	 * that calls sSelect on that div once the document is ready.
	 */
	private void printSelectTag(List<String[]> list) {
		String width = "170";
		// The width is taken from the first-found style entry containing "width"; "width:
		// 240px;height:20px" gives "240". An empty style becomes "width:170;", and the width keeps
		// the value 170.
		if (!"".equals(style)) { // 如果宽度设置了，取出来
			if(style.contains("width")){
				String[] styles = style.split(";");
				for(String s:styles){
					if(s.contains("width")){
						width = s.split(":")[1].trim();
						if(width.endsWith("px")) {
							width = width.substring(0,width.length() - 2);
						}
					}
				}
			}
		} else {
			style = "width:170;";
		}

		//以下处理下拉框高度
		if(divHeight.indexOf("px") > 0) {
			divHeight = divHeight.split("px")[0];
		}
		
		int heightVal = Integer.valueOf(divHeight);
		int ulHeight = 0;
		// When the height stays at 200, the list gets 20 pixels per row plus 2, capped at 200. So
		// 5 rows give 102, and 12 rows give 242, which is capped to 200.
		if (heightVal != 200) { /* 用户定义了高度 */
			ulHeight = heightVal;
		} else { /* 用户没有设置高度，动态计算高度 */
			ulHeight = 20 * list.size() + 2;
			if (ulHeight > heightVal) {
				ulHeight = heightVal;
			}
		}
		
		println("<div id=\"" + id + "_div\" class=\"dropdown\"");
		

		// When required is "true", the vc_tb_on_keyup call is run on mouse move and prepended to
		// onChange. The select also gets check="must_selected" and the escaped warning.
		if ("true".equals(required)) {
			print(" onmousemove=\"vc_tb_on_keyup(document.getElementById('" + id + "'))\"");
			if (onChange != null) {
				onChange = "vc_tb_on_keyup(document.getElementById('" + id + "'));" + onChange;
			} else {
				onChange = "vc_tb_on_keyup(document.getElementById('" + id + "'))";
			}
		}
		
		print("><a href=\"javascript:void(0)\" onfocus=\"dropdownMe('" + id + "_div')\" "
				+ "onblur=\"dropdownMe('" + id + "_div')\"></a>");
		println("	<select name=\"" + id + "\" id=\"" + id + "\" style=\"" + style + "\"");
		if (onChange != null && !onChange.equals("")) {
			print(" onchange=\"" + onChange + "\"");
		}
		
		if (!"".equals(attachTo)) {
			print(" attachTo=\"" + escapeAttr(attachTo) + "\"");
		}

		if ("true".equals(required)) {
			print(" check=\"must_selected\" warning=\"" + escapeAttr(warning) + "\"");
		}
		
		print(" >");

		String oName = ""; // 对象名
		String oValue = ""; // 对象值
		for (int i = 0; i < list.size(); i++) {
			oName = list.get(i)[0];
			oValue = list.get(i)[1];
			// An option is selected when its non-empty value occurs within defaultValue, as found
			// by indexOf.
			if ((oValue != null) && (defaultValue != null) && (defaultValue.indexOf(oValue) >= 0) && (!oValue.equals(""))) {
				println("<option value=\"" + escapeAttr(oValue) + "\" selected=\"selected\">" + oName + "</option>");
			} else {
				println("<option value=\"" + escapeAttr(oValue) + "\">" + oName + "</option>");
			}
		}
		println("</select></div>");
		// After the document is ready, the list height and the width of the list and its h4 are
		// set from the values computed above.
		println("<script>$(document).ready(function(){$(\"#" + this.id + "_div\").sSelect(); " 
				  + "$(\"#" + this.id + "_div ul\").css(\"height\",\"" + ulHeight + "\").css(\"width\",\""+width+"\"); " 
				  + "$(\"#" + this.id + "_div h4\").width(\"" + width + "\")"
				  + "});</script>");
	}

	/**
	 *根据传入接口获取的sql查询结果，保存到list中
	 */
	private List<String[]> sqlRowSetToList(SqlRowSet rowset) {
		List<String[]> list = new ArrayList<String[]>();
		while (rowset.next()) {
			// Column 1 becomes the HTML-escaped label and column 2 the raw value.
			list.add(new String[] { StringEscapeUtils.escapeHtml(rowset.getString(1)), rowset.getString(2) });
		}
		return list;
	}

	/**
	 * Strips tabs and line breaks, then splits a body starting with "<option" on "</option>".
	 * Pieces that are blank after trimming are skipped, so trailing spaces add no row.
	 */
	private List<String[]> getOption() {
		String bodyContent = getBodyContent() != null ? getBodyContent().getString() : "";
		List<String[]> list = new ArrayList<String[]>();
		String key = "";
		String value = "";

		if (StringUtils.isNotBlank(bodyContent)) {
			//使用正则表达式去除制表符和换行符，仅保留<option>标签。
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(bodyContent);
			bodyContent = m.replaceAll("");

			if (bodyContent.startsWith("<option")) {
				String options[] = bodyContent.split("</option>");
				for (String option : options) {
					if (!option.trim().equals("")) {
						// <option selected value='(1)'>正在变更的计划、<option value="0">使用 或 <option value=0>使用: 值取自value(无则取文字), 文字取自'>'之后
						Matcher v = Pattern.compile("(?i)value\\s*=\\s*(['\"]?)(.*?)\\1[\\s>]").matcher(option.substring(0, option.indexOf(">") + 1));
						key = option.substring(option.indexOf(">") + 1);
						value = v.find() ? v.group(2) : key;
						list.add(new String[] { key, value });
					}
				}
			}
		}

		return list;
	}

	//是SQL语句
	private boolean providerIsSQL(String provider) {
		// Returns true for text starting with "select" in any case that also contains "from" past
		// its first character; anything else is treated as a class name.
		if (provider.trim().toLowerCase().startsWith("select") && provider.toLowerCase().indexOf("from") > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return onChange事件
	 */
	public String getOnChange() {
		return onChange;
	}

	/**
	 * @param onChange onChange事件
	 */

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	/**
	 * @return 默认初始值
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue 默认初始值
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return 需要添加的“全部”的值
	 */
	public String getDefaultAllValue() {
		return defaultAllValue;
	}

	/**
	 * @param defaultAllValue 需要添加的“全部”的值
	 */
	public void setDefaultAllValue(String defaultAllValue) {
		this.defaultAllValue = defaultAllValue;
	}

	/**
	 * @return 需要添加的“全部”的文本
	 */
	public String getDefaultAllText() {
		return this.defaultAllText;
	}

	/**
	 * @param defaultAllText 需要添加的“全部”的文本
	 */
	public void setDefaultAllText(String defaultAllText) {
		this.defaultAllText = defaultAllText;
	}

	/**
	 * @return 是否可以添加默认的“全部”,只能为true或false
	 */
	public String getAllowDefaultAll() {
		return allowDefaultAll;
	}

	/**
	 * @param allowDefaultAll 是否可以添加默认的“全部”,只能为true或false
	 */
	public void setAllowDefaultAll(String allowDefaultAll) {
		this.allowDefaultAll = allowDefaultAll;
	}

	/**
	 * @return 数据源名称，如果不写，默认为调用者的数据源，如果写了，取指定的数据源。
	 */
	public String getDsName() {
		return dsName;
	}

	/**
	 * @param dsName 数据源名称，如果不写，默认为调用者的数据源，如果写了，取指定的数据源。
	 */
	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	/**
	 * @return sql或者类名，如果为类名，java：//类名
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * @param provider sql或者类名，如果为类名，java：//类名
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getDivHeight() {
		return divHeight;
	}

	/**
	 * @param divHeight 下拉框高度
	 */
	public void setDivHeight(String divHeight) {
		this.divHeight = divHeight;
	}

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getRequired() {
		return required;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public String getWarning() {
		return warning;
	}
	
	public void setSubwidth(String subwidth) {
		this.subwidth = subwidth;
	}
	public String getSubwidth() {
		return subwidth;
	}
}
