/*
 * Renders a group of radio inputs when the tag ends. The options come from one of three sources: a
 * SelectDataProvider class loaded by name and given the current request, a SQL query run through a
 * JdbcTemplate from DaoFactory, or <option> elements in the tag body. Each source yields
 * two-element arrays, with the label first and the value second. printCheckTag writes one input
 * and one label per row, in list order. Any exception in doEndTag is logged, and the page still
 * continues.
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

public class RadioTag extends BaseTag {
	private static final long serialVersionUID = 1L;
	private String defaultValue = "";
	private String onClick = "";
	private String dsName = "";
	private String provider;
	private String attachTo = "";

	@Override
	public int doEndTag() {
		try {
			List<String[]> list = new ArrayList<String[]>();
			if (provider != null && !provider.equals("")) {
				if (!providerIsSQL(provider)) { //动态生成选项数据
					String dim[] = provider.split(":");
					String clazz = dim[1];
					if (clazz.startsWith("//")) {
						clazz = clazz.substring(2); 
					}
					SelectDataProvider dataProvider = (SelectDataProvider) Thread.currentThread().getContextClassLoader().loadClass(clazz).newInstance();
					list = dataProvider.getData((HttpServletRequest) pageContext.getRequest());
				} else { //有SQL keyname:keyvalue
					// The context path loses its leading slash ("/app" becomes "app") and goes to
					// DaoFactory, together with dsName when that is set.
					String context = getContextPath().replaceFirst("^/", "");
					JdbcTemplate jdbc = null;
					if (dsName != null && !dsName.equals("")) { //cc_gis:jdbc/cc_gis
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
			} else { //keyname:keyvalue
				// Without a provider, the options come only from the tag body.
				list.addAll(getOption());
			}

			printCheckTag(list);
		} catch (Exception ex) {
			CCFLogger.logger.error(ex, ex);
		}
		return EVAL_PAGE;
	}

	private void printCheckTag(List<String[]> list) {
		String oValue = ""; //对象值
		String oName = ""; //对象名
		String html = "";

		// Commas around both the default list and each value make the match whole-item. With
		// defaultValue "1,12", the string ",1,12," contains ",1," and ",12," but not ",2,", so
		// only values 1 and 12 are checked. A null defaultValue leaves def empty, so nothing is
		// checked.
		String def = "";
		if (defaultValue != null) {
			def = "," + defaultValue + ",";
		}
		for (int i = 0; i < list.size(); i++) {
			oName = list.get(i)[0];
			oValue = list.get(i)[1];
			// The escaped value serves as both the value attribute and the id suffix, so each
			// label's for attribute points at its own input. The label text is written as given.
			String attrValue = escapeAttr(oValue);
			
			html = "<input style='vertical-align:middle;margin:0 2px 2px 0;' type='radio' name='" + this.id + "' " + "id='" + this.id + "_" + attrValue + "' value='" + attrValue
					+ "'";
			if (def.indexOf("," + oValue + ",") >= 0) {
				html += " checked ";
			}
			
			if (!"".equals(attachTo)) {
				html+= " attachTo='" + escapeAttr(attachTo) + "' ";
			}

			//单引号双引号问题
			if (onClick != null && !onClick.equals("")) {
				println(html + " onclick='" + onClick + "'><label style='vertical-align:middle;' for='" + this.id + "_" + attrValue + "'>" + oName + "</label>&nbsp;");
			} else {
				println(html + "><label style='vertical-align:middle;' for='" + this.id + "_" + attrValue + "'>" + oName + "</label>&nbsp;");
			}
		}
	}

	/**
	 * HTML-escapes the text and also turns single quotes into &#39;, since the markup quotes
	 * attributes with single quotes. Null is returned unchanged.
	 */
	private static String escapeAttr(String s) {
		return s == null ? null : StringEscapeUtils.escapeHtml(s).replace("'", "&#39;");
	}

	/**
	 *根据传入接口获取的sql查询结果，保存到list中 
	 */
	private List<String[]> sqlRowSetToList(SqlRowSet rowset) {
		List<String[]> list = new ArrayList<String[]>();
		// Column 1 becomes the HTML-escaped label and column 2 the raw value.
		while (rowset.next()) {
			list.add(new String[] { StringEscapeUtils.escapeHtml(rowset.getString(1)), rowset.getString(2) });
		}
		return list;
	}

	/**
	 * Tabs and line breaks are stripped first. Only a body that then starts with "<option" is
	 * split on "</option>", one row per piece; a blank or other body yields an empty list.
	 */
	private List<String[]> getOption() {
		String bodyContent = getBodyContent() != null ? getBodyContent().getString() : "";

		List<String[]> list = new ArrayList<String[]>();

		String key = "";
		String value = "";

		if(StringUtils.isNotBlank(bodyContent)){
			//使用正则表达式去除制表符和换行符，仅保留<option>标签。
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(bodyContent);
			bodyContent = m.replaceAll("");
			
			if (bodyContent.startsWith("<option")) {
				String options[] = bodyContent.split("</option>");
				for (String option : options) {
					// <option selected value='(1)'>正在变更的计划、<option value="0">使用 或 <option value=0>使用: 值取自value(无则取文字), 文字取自'>'之后
					Matcher v = Pattern.compile("(?i)value\\s*=\\s*(['\"]?)(.*?)\\1[\\s>]").matcher(option.substring(0, option.indexOf(">") + 1));
					key = option.substring(option.indexOf(">") + 1);
					value = v.find() ? v.group(2) : key;
					list.add(new String[] { key, value });
				}
			}
		}
		
		return list;
	}

	//是SQL语句
	private boolean providerIsSQL(String provider) {
		// Returns true when the trimmed text starts with "select" in any case and "from" appears
		// after the first character, as in "SELECT name, id FROM t".
		if (provider.trim().toLowerCase().startsWith("select") && provider.toLowerCase().indexOf("from") > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return 默认初始值，需知默认初始值可能为多个（以，逗号进行隔开，逗号两边不留空格）
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue 默认初始值，需知默认初始值可能为多个（以，逗号进行隔开，逗号两边不留空格）
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return 点击事件，详如onClick属性
	 */
	public String getOnClick() {
		return onClick;
	}

	/**
	 * @param onClick 点击事件，详如onClick属性
	 */
	public void setOnClick(String onClick) {
		this.onClick = onClick;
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
	
	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}
}
