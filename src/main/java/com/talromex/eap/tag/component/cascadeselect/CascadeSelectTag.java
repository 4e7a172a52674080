/*
 * Renders a cascading dropdown as a select inside a div, followed by a jQuery init script. Options
 * start with a placeholder unless allowDefaultAll says otherwise. Only a level "0" selector fills
 * its options here, either from a SelectDataProvider class named in sql or by running sql on a
 * chosen data source. Other levels are initialised client-side through initCascadeSelect, and a
 * selector with a subElement calls cascadeChange when it changes.
 */
package com.talromex.eap.tag.component.cascadeselect;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.eap.core.app.AppHandle;
import com.talromex.eap.jdbc.spring.JdbcTemplateFactory;
import com.talromex.eap.tag.core.BaseTag;
import com.talromex.eap.tag.core.SelectDataProvider;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * 级联下拉选择标签
 */
public class CascadeSelectTag  extends BaseTag {

	private static final long serialVersionUID = 1L;

	// 选择器层次
	private String level; // 级联选择器层次，0 为第一级

	// 选择器层高	
	private String divHeight = "200";
	
	// 数据源名称
	private String dsName;

	// 数据来源
	private String sql; // SQL 语句，或 "前缀:类名" 形式的 SelectDataProvider

	// 子选择器
	private String subElement = ""; // 子选择器ID

	// 选择器改变事件
	private String onChange;

	
	/**
	 * Null is treated as "true" in doStartTag, and any value other than "true" leaves out the
	 * placeholder option.
	 */
	String allowDefaultAll; // 是否添加[--请选择--]选项
	private String attachTo = "";

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getDivHeight() {
		return divHeight;
	}

	public void setDivHeight(String divHeight) {
		this.divHeight = divHeight;
	}

	public String getSubElement() {
		return subElement;
	}

	public void setSubElement(String subElement) {
		this.subElement = subElement;
	}

	public String getAllowDefaultAll() {
		return allowDefaultAll;
	}

	public void setAllowDefaultAll(String allowDefaultAll) {
		this.allowDefaultAll = allowDefaultAll;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getOnChange() {
		return onChange;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	public String getAttachTo() {
		return attachTo;
	}

	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}

	@Override
	public int doStartTag() {

		try {

			// 当前选择器需要填写的值
			List<String[]> list = new ArrayList<String[]>();
			
			// 避免空指针
			if (allowDefaultAll == null) {
				// This is assigned into the field rather than a local because sqlRowSetToList
				// reads it and would throw on null.
				allowDefaultAll = "true";
			}
			
			// 是否加入[请选择--]选项
			if (allowDefaultAll.equals("true")) {
				// 优先添加"请选择"选项
				list.add(0, new String[]{"--请选择--", ""});
			}
			
			// 仅第一级选择器在此取数据填充
			if(sql != null && !sql.equals("") && level.equals("0")){
				// 取出相关数据
				// 判断是不是SQL语句
				if (!providerIsSQL(sql)) {
					
					String[] dim = sql.split(":");
					
					// Class 地址
					String clazz = dim[1];
					if (clazz.startsWith("//")) {
						clazz = clazz.substring(2);
					}
					
					// The class must have a public no-argument constructor and implement
					// SelectDataProvider; otherwise the exception is caught by the outer handler.
					SelectDataProvider dataProvider = (SelectDataProvider) Thread.currentThread().getContextClassLoader().loadClass(clazz).newInstance();
					
					// This replaces the list, so the placeholder added above remains only if the
					// provider returns it.
					list = dataProvider.getData((HttpServletRequest) pageContext.getRequest());
					
				}else{
					// The context path without its leading slash names the application; for
					// example, "/eap" becomes "eap".
					String context = getContextPath().replaceFirst("^/", "");
					
					JdbcTemplate jdbc;
					if (dsName != null && !dsName.equals("")) {
						// check dsName
						String ds = AppHandle.getHandle(context).getDatasourceName(dsName);
						if (ds == null) {
							// 应用中未配置该数据源，直接按名称取 JdbcTemplate
							jdbc = JdbcTemplateFactory.getJdbcTemplate(dsName);
						}else{
							jdbc = DaoFactory.getJdbc(context, dsName);
						}
					}else{
						jdbc = DaoFactory.getJdbc(context);
					}
					SqlRowSet rowset = null;
					// A failed query is logged and leaves rowset null, so the selector still
					// renders with only the placeholder.
					try {
						rowset = jdbc.queryForRowSet(sql);
					} catch (Exception e) {
						logger.error(e, e);
					}
					list = sqlRowSetToList(rowset);

				}
				
			}

			if ("".equals(style)) {
				style = "width:170";
			}
			// Keeps the number before "px", so "300px" becomes "300"; because the check is > 0, a
			// value starting with "px" is left unchanged.
			if (divHeight.indexOf("px") > 0) {
				// 假如以px结尾
				divHeight = divHeight.split("px")[0];
			}
			// A non-numeric height such as "50%" throws here and is logged by the outer catch.
			int heightVal = Integer.valueOf(divHeight);
			// 每一项的高度为20
			int ulHeight = 20 * list.size() + 2;
			// Each option is 20 high, plus 2 overall; for example, 5 options give 102, which is
			// kept, while 12 give 242, which is capped at the default 200.
			if (ulHeight > heightVal) {
				ulHeight = heightVal;
			}
			
			// 开始标签
			println("<div id=\"" + id + "_div\" class=\"dropdown\">");
			
			// Without a subElement, the caller's onChange is used; with one, onchange calls
			// cascadeChange with the child id and onChange is not printed.
			if (subElement == null || "".equals(subElement)) {
				// 无下级选择器
				if ("".equals(attachTo)) {
					println("<select name=\"" + getId() + "\" id=\"" + getId() + "\""
							+ " onchange=\"" + getOnChange()
							+ "\" style=\"" + style + "\"" + " dsName=\"" + dsName + "\" sql=\"" + sql + "\" subElement=\"" + subElement + "\">");
				} else {
					println("<select name=\"" + getId() + "\" id=\"" + getId() + "\""
							+ " onchange=\"" + getOnChange()
							+ "\" style=\"" + style + "\"" + " dsName=\"" + dsName + "\" sql=\"" + sql + "\" subElement=\"" + subElement + "\" attachTo=\"" + attachTo + "\">");
				}
			} else {
				// 有下级选择器
				if ("".equals(attachTo)) {
					println("<select name=\"" + getId() + "\" id=\"" + getId() + "\""
							+ " onchange=\"cascadeChange(this,'" + subElement
							+ "')\" style=\"" + style + "\"" + " dsName=\"" + dsName + "\" sql=\"" + sql + "\" subElement=\"" + subElement + "\">");
				} else {
					println("<select name=\"" + getId() + "\" id=\"" + getId() + "\""
							+ " onchange=\"cascadeChange(this,'" + subElement
							+ "')\" style=\"" + style + "\"" + " dsName=\"" + dsName + "\" sql=\"" + sql + "\" subElement=\"" + subElement + "\" attachTo=\"" + attachTo + "\">");
				}
			}
			String name = null;
			String value = null;
			// Element 0 of each pair is the visible text and element 1 is the option value.
			for (int i = 0; i < list.size(); i++) {
				name = list.get(i)[0];
				value = list.get(i)[1];
				println("<option value=\"" + value + "\">" + name + "</option>\r\n");
			}
			println("</select>" + "</div>");
			
			// 关联样式
			println("<script>$(document).ready(function(){");
			// 假如不是第一级，则初始化为级联选择器
			if (!level.equals("0")) {
				println("initCascadeSelect('" + getId() + "');");
			}
			// sSelect is applied to the wrapping div, and then its ul list is given the capped
			// height computed above.
			println("$(\"#" + id + "_div" + "\").sSelect();"
					+ "$(\"#" + id + "_div" + " ul\").css(\"height\",\""
					+ ulHeight + "\");" + "});");
			println("</script>");


		} catch (Exception ex) {

			logger.error(ex, ex);

			return SKIP_BODY;
		}
		return SKIP_BODY;
	}
	
	// 将查询结果转为选项列表
	public List<String[]> sqlRowSetToList(SqlRowSet rowset) {
		// Callers must set allowDefaultAll first, since a null value throws here; column 1 becomes
		// the text and column 2 the value.
		List<String[]> list = new ArrayList<String[]>();
		if (allowDefaultAll.equals("true")) {
			// 优先添加"请选择"选项
			list.add(0, new String[] {"--请选择--", ""});
		}
		// 查询失败时 rowset 为 null，只保留默认选项
		if (rowset != null) {
			while (rowset.next()) {
				list.add(new String[] {rowset.getString(1), rowset.getString(2)});
			}
		}
		return list;
	}
	
	private boolean providerIsSQL(String provider){
		
		if(provider.trim().toLowerCase().startsWith("select") && provider.toLowerCase().indexOf("from") > 0){
			// 该语句为标准语句
			return true;
		}
		
		return false;
		
	}

}
