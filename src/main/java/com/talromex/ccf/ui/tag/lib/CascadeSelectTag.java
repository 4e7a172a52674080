/*
 * Renders a cascading select list. The first level (level "0") fills its options by running sql
 * against the application's default datasource or a named one. Every other level renders only the
 * optional "--请选择--" entry and emits a script call to initCascadeSelect. datasource, sql and
 * subElement are written as attributes on the select element, so they travel with it to the page.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.eap.core.app.AppHandle;
import com.talromex.eap.core.config.SystemConfig;
import com.talromex.eap.core.context.EAPContext;
import com.talromex.eap.jdbc.spring.JdbcTemplateFactory;
import com.talromex.eap.tag.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * 联动下拉列表
 */
public class CascadeSelectTag extends SelectTag {
	private static final long serialVersionUID = 1L;

	/** 联动下拉框所在的级数,0代表第一级 */
	private String level;

	/** 数据所在的数据库链接 */
	private String datasource;

	/** 数据查询的SQL语句 */
	private String sql;
	/** 联动时关联的元素 */
	private String subElement;

    /**
     * 是否显示默认"--请选择--"选项
     * "true",显示; "false",不显示
     * 默认显示
     */
    String allowDefaultAll;

    public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String dataSource) {
		this.datasource = dataSource;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getSubElement() {
		return subElement;
	}

	public void setSubElement(String subElement) {
		this.subElement = subElement;
	}

    public String getAllowDefaultAll()
    {
        return allowDefaultAll;
    }

    public void setAllowDefaultAll(String allowDefaultAll)
    {
        this.allowDefaultAll = allowDefaultAll;
    }

    public int doStartTag() {
		JspWriter out = null;
		try {
			out = this.pageContext.getOut();

			List<String[]> list = new ArrayList<String[]>();
            // The "true" default must be set here, before sqlRowSetToList runs, because that
            // method calls equals on the field without a null check.
            if (allowDefaultAll == null) {
                allowDefaultAll = "true";
            }
            if (allowDefaultAll.equals("true"))
            {
                list.add(0, new String[] { "--请选择--", "" });
            }
			if (this.sql != null && !this.sql.equals("")) {
				if(level.equals("0")) {
					String appName = getContextPath().replaceFirst("^/", "");
					JdbcTemplate jdbc = DaoFactory.getJdbc(appName);
					// A datasource registered with the application goes through DaoFactory. An
					// unregistered name (dsName null) is looked up by its name with the
					// SystemConfig prefix. With no name, the application's default is kept and
					// datasource is set to "", so the attribute prints empty instead of "null".
					if (datasource != null && !"".equals(datasource)) {
						String dsName = AppHandle.getHandle(appName).getDatasourceName(datasource);
						
						if (dsName == null) {
							DataSource ds = (DataSource) EAPContext.lookup(SystemConfig
									.getDSLookupPrefix()
									+ datasource);
							jdbc = JdbcTemplateFactory.getJdbcTemplate(ds);
						} else {
							jdbc = DaoFactory.getJdbc(appName, datasource);
						}
					} else {
						datasource = "";
					}
					
					SqlRowSet rowset = jdbc.queryForRowSet(sql);

					// sqlRowSetToList builds a fresh list that already contains the default entry,
					// so it replaces the list built above.
					if (!rowset.wasNull()) {
						list = sqlRowSetToList(rowset);
					}
				}
			}
			// With a subElement, onchange drives the cascade into that element. Otherwise it calls
			// the callback inherited from SelectTag.
			if(subElement != null && !"".equals(subElement)) {
				out.print("<select name=\""+ this.getName() + "\" id=\"" + this.getName() + "\""
						+ " onchange=\"cascadeChange(this,'"+subElement+"')\" style=\"" + this.getCss() + "\"" +
					" datasource=\""+datasource+"\" sql=\""+sql+"\" subElement=\""+subElement+"\">");
			} else {
				out.print("<select name=\""+ this.getName() + "\" id=\"" + this.getName() + "\""
						+ " onchange=\""+this.getCallback()+"\" style=\"" + this.getCss() + "\"" +
					" datasource=\""+datasource+"\" sql=\""+sql+"\" subElement=\""+subElement+"\">");
			}
			
			String optionText = null;
			String optionValue = null;
			// Each entry is {text, value}.
			for (int i = 0; i < list.size(); i++) {
				optionText = list.get(i)[0];
				optionValue = list.get(i)[1];
				out.print("<option value=\"" + optionValue + "\">" + optionText
						+ "</option>\r\n");
			}
			out.print("</select>");
			
			//非第一级的select进行联动初始化
			if(!level.equals("0")) {
				out.println("<script>");
				out.println("initCascadeSelect('"+this.getName()+"');");
				out.println("</script>");
			}
			
		} catch (Exception ex) {
			// Errors are logged and swallowed, so output already printed, such as an unclosed
			// select, stays on the page.
			LogFactory.getLogger().error(ex, ex);
		}
		return SKIP_BODY;
	}

	/**
	 * 将SqlRowSet转换为List对象 每个元素的String[0]存text,String[1]存value
	 */
	public List<String[]> sqlRowSetToList(SqlRowSet rowset) {
		List<String[]> list = new ArrayList<String[]>();
        if (allowDefaultAll.equals("true"))
        {
            list.add(0, new String[] { "--请选择--", "" });
        }
		// Column 1 becomes the option text and column 2 its value. For example, "SELECT name,
		// code" gives options showing name with code as the value.
		while (rowset.next()) {
			list.add(new String[] { rowset.getString(1), rowset.getString(2) });
		}

		return list;
	}
}
