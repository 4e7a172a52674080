/*
 * Renders a multi-select dropdown whose options come from a SelectDataProvider class, from an SQL
 * query, or from option elements in the tag body. doEndTag gathers the options as {text, value}
 * pairs, applies defaults for the "all" entry, and hands the list to printSelectTag, which writes
 * a text input, a checkbox panel sized by the row count, and a script that calls multiSelect on
 * the panel. Both methods read allowDefaultAll, so doEndTag must default it before printing.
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

/**
 * 多选下拉框
 * 
 */
public class MultipleSelectTag extends BaseTag {
	private static final long serialVersionUID = 1L;

	/** 默认值 */
	private String defaultValue;
	/** 数据源配置 */
	private String dsName = "";
	/** 数据提供者，接口实现类 */
	private String provider;
	/** 结果集Div层的高度，默认为200 */
	private String divHeight = "200";
	/** 下拉框change事件 */
	private String onChange;
	/** 默认选项所有的值 */
	private String defaultAllValue;
	/** 默认选项所有的文字 */
	private String defaultAllText;
	/** 是否允许选择“所有” */
	private String allowDefaultAll;
	/** 关联到哪个文本框 */
	private String attachTo = "";
	/** 下拉选项宽度 默认为170 */
	private String subwidth = "170";

	
	@Override
	public int doEndTag() {
		try {
			List<String[]> list = new ArrayList<String[]>();
			
			if (provider != null && !provider.equals("")) {
				if(!providerIsSQL(provider)){
				String[] parts = provider.split(":");
				
				String clazz = parts[1];
				
				if (clazz.startsWith("//"))
					clazz = clazz.substring(2);
				
				// A new instance is created through the thread's context class loader on every
				// render, so the class needs a public no-argument constructor.
				SelectDataProvider dataProvider = (SelectDataProvider) Thread.currentThread()
					.getContextClassLoader().loadClass(clazz).newInstance();
				
				list = dataProvider.getData((HttpServletRequest) this.pageContext.getRequest());
				}else{
					// The context path without its slash picks the connection, with dsName
					// choosing a named data source when it is set.
					String context = getContextPath().replaceFirst("^/", "");
					JdbcTemplate jdbc = null;
					if (dsName == null || dsName.equals("")) {
						jdbc = DaoFactory.getJdbc(context);
					}else{
						jdbc = DaoFactory.getJdbc(context,dsName);
					}
						SqlRowSet rowset = null;
						
						// If the query fails, rowset stays null, so the conversion below throws;
						// the outer catch logs that and nothing is printed.
						try {
							rowset = jdbc.queryForRowSet(provider);
						} catch (Exception e) {
							logger.error(e, e);
						}
	
						list = sqlRowSetToList(rowset);
					}
			}
			// These defaults are assigned to the fields, so they remain on this tag instance
			// afterwards.
			if (defaultAllText == null)
				defaultAllText = "所有";
			if (defaultAllValue == null)
				defaultAllValue = "";
			if (allowDefaultAll == null)
				allowDefaultAll = "true";
			// The "all" pair goes in at index 0 before any body options are appended, so it stays
			// first; printSelectTag relies on that position. A provider's list must accept add, or
			// this throws.
			if (allowDefaultAll.equals("true"))
				
				list.add(0, new String[] { defaultAllText, defaultAllValue });
			// Body options are read only when no provider is set.
			if(provider == null || provider.equals(""))
				list.addAll(getOption());
			printSelectTag(list);
		} catch (Exception ex) {
			CCFLogger.logger.error(ex,ex);
		}
		return EVAL_PAGE;
	}

	private void printSelectTag(List<String[]> list) {
		String width = "200";
		
		// The last style segment containing "width" wins, so "width:250px;color:red" gives 250;
		// with an empty style the style becomes "width:100;" while the parsed width stays 200.
		if (!"".equals(style)) {
			if(style.contains("width")) {
				String[]s = style.split(";");
				for (String string : s) {
					if (string.contains("width")) {
						width = string.split(":")[1].trim();
						if(width.endsWith("px")){
							width = width.substring(0, width.length() - 2);
						}
					}
				}
			}
		}else {
			style = "width:100;";
		}
			
		// A width such as "50%" throws NumberFormatException here, which doEndTag logs.
		int widthVal = Integer.valueOf(width);
		// "150px" becomes "150"; indexOf must be above zero, so a value that starts with "px" is
		// left alone.
		if (divHeight.indexOf("px") > 0) {
			divHeight = divHeight.split("px")[0];
		}
		int heightVal = Integer.valueOf(divHeight);
		// Each option takes 21 pixels plus 2 in total, so 5 options give 107, while 12 options
		// would give 254 and are capped at the default 200.
		int msHeight = 21 * list.size() + 2;
		// 如果下拉项的高度大于指定的heightVal高度，则用指定高度
		if (msHeight > heightVal) {
			msHeight = heightVal;
		}
		String keyAttr = escapeAttr(defaultValue);
		println("<span style='padding:0px;' id='" + id + "_span'>"
				+ "<span style='padding-bottom:0px !important; padding-bottom:0px; width:" + (widthVal - 7) + "px; display:inline-block !important'>");
		// The four variants differ only in whether onchange and attachTo attributes are written.
		if (onChange != null && !onChange.equals("")) {
			if ("".equals(attachTo)) {
				println("<input type='text'  class='value-check-textbox textbox-border-blur' clazz='multiple'  style='"
						+ style
						+ "' id='"
						+ id
						+ "' name='"
						+ id
						+ "' key='"
						+ keyAttr + "' onchange='" + onChange + "'/>");
			} else {
				println("<input type='text'  class='value-check-textbox textbox-border-blur' clazz='multiple'  style='"
						+ style
						+ "' id='"
						+ id
						+ "' name='"
						+ id
						+ "' key='"
						+ keyAttr + "' onchange='" + onChange + "' attachTo='" + attachTo + "'/>");
			}
		} else {
			if ("".equals(attachTo)) {
				println("<input type='text'  class='value-check-textbox textbox-border-blur' clazz='multiple'  style='"
						+ style
						+ "' id='"
						+ id
						+ "' name='"
						+ id
						+ "' key='"
						+ keyAttr + "'/>");
			} else {
				println("<input type='text'  class='value-check-textbox textbox-border-blur' clazz='multiple'  style='"
						+ style
						+ "' id='"
						+ id
						+ "' name='"
						+ id
						+ "' key='"
						+ keyAttr + "' attachTo='" + attachTo + "'/>");
			}
		}
		println("</span><span class='a_span'><a id='" + id + "_a' href=\"javascript:;\" onfocus=\"this.blur()\">" + "</a>"
				+ "</span>"
				+ "</span>"
				+ "<div id='MS_"
				+ id
				+ "' class='multiSelectOptions' style='height:"
				+ msHeight
				+ "; width:" + subwidth + ";'>");

		String oName = "";
		String oValue = "";
		for (int i = 0; i < list.size(); i++) {
			oName = list.get(i)[0];
			oValue = list.get(i)[1];
			// When allowDefaultAll is "true", the first row becomes the checkAll box; all other
			// boxes are named id[] so each checked value is submitted separately.
			if (i == 0 && allowDefaultAll.equals("true")) {
				println("<span class='tr_normal'><input type='checkbox' name='checkAll' value='"
						+ oValue + "' id='checkAll'/>" + oName + "</span>");

			} else {
				println("<span class='tr_normal'><input type='checkbox' name='" + id
						+ "[]' value='" + oValue + "'/>" + oName + "</span>");
			}
		}
		println("</div>");
		println("<script type='text/javascript'>");
		println("$(document).ready(function() {");
		println("$('#MS_" + id + "').multiSelect();");
		println("});");
		println("</script>");
	}

	private List<String[]> sqlRowSetToList(SqlRowSet rowset) {
		List<String[]> list = new ArrayList<String[]>();

		// Column 1 is the text and column 2 the value, so a query like "select name, code from t"
		// fits.
		while (rowset.next())
			list.add(new String[] { escapeAttr(rowset.getString(1)), escapeAttr(rowset.getString(2)) });

		return list;
	}

	private static String escapeAttr(String s) {
		return s == null ? null : StringEscapeUtils.escapeHtml(s).replace("'", "&#39;");
	}
	
	private List<String[]> getOption(){
		String bodyContent = getBodyContent() != null ? getBodyContent().getString() : "";
		List<String[]> list = new ArrayList<String[]>();
		String key = "";
		String value = "";
		if (StringUtils.isNotBlank(bodyContent)) {
			// Tabs and line breaks are removed first so that an indented body still starts with
			// "<option"; a body starting with spaces or other text yields an empty list.
			Pattern pattern = Pattern.compile("\t|\r|\n");
			Matcher matcher = pattern.matcher(bodyContent);
			bodyContent = matcher.replaceAll("");
			if(bodyContent.startsWith("<option")){
				for (String option : bodyContent.split("</option>")) {
					// Only the opening tag is searched for a value, quoted or not and in any case,
					// and the text after it is the label: "<option value='1'>One" gives {"One",
					// "1"}, and an option without value uses its text as the value.
					Matcher v = Pattern.compile("(?i)value\\s*=\\s*(['\"]?)(.*?)\\1[\\s>]").matcher(option.substring(0, option.indexOf(">") + 1));
					key = option.substring(option.indexOf(">") + 1);
					value = v.find() ? v.group(2) : key;
					list.add(new String[] { key, value });
				}
				return list;
			}
		}
		return list;
		
	}

	private boolean providerIsSQL(String provider) {
		// The trimmed, lowercased text must start with "select" and contain "from" somewhere after
		// the first character, so "SELECT id, name FROM t" counts as SQL.
		if (provider.trim().toLowerCase().startsWith("select") && provider.toLowerCase().indexOf("from") > 0)
			return true;
		return false;
	}

	public String getOnChange() {
		return onChange;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultAllValue() {
		return defaultAllValue;
	}

	public void setDefaultAllValue(String defaultAllValue) {
		this.defaultAllValue = defaultAllValue;
	}

	public String getDefaultAllText() {
		return defaultAllText;
	}

	public void setDefaultAllText(String defaultAllText) {
		this.defaultAllText = defaultAllText;
	}

	public String getAllowDefaultAll() {
		return allowDefaultAll;
	}

	public void setAllowDefaultAll(String allowDefaultAll) {
		this.allowDefaultAll = allowDefaultAll;
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getDivHeight() {
		return divHeight;
	}

	public void setDivHeight(String divHeight) {
		this.divHeight = divHeight;
	}

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}

	public String getSubwidth() {
		return subwidth;
	}

	public void setSubwidth(String subwidth) {
		this.subwidth = subwidth;
	}
}
