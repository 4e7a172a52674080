/*
 * Renders a group of HTML checkboxes from label/value pairs collected in doEndTag. The pairs come
 * from a SQL query when provider looks like a SELECT, from a SelectDataProvider class named after
 * the colon in provider, or from option elements in the tag body when provider is empty.
 * printCheckTag then writes one input and label per pair, checking each value listed in the
 * comma-separated defaultValue.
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

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class CheckBoxTag extends BaseTag{

	private static final long serialVersionUID = 1L;
	private String defaultValue = "";
	private String onClick = "";
	private String dsName = "";
	private String provider; 
	private String attachTo ="";
	
	public CheckBoxTag() {
		super();
	}
	

	/**
	 * Any exception from loading the provider class, querying or printing is logged, and EVAL_PAGE
	 * is still returned so the rest of the page is evaluated.
	 */
	@Override
	public int doEndTag() {
		try
	    {
	      List<String[]> list = new  ArrayList<String[]>();
	      if ((provider != null) && (!provider.equals("")))
	      {
	        if (!providerIsSQL(provider))
	        {
	          String[] dim = provider.split(":");
	          String clazz = dim[1];
	          if (clazz.startsWith("//")) {
	            clazz = clazz.substring(2);
	          }

	          SelectDataProvider dataProvider = (SelectDataProvider)Thread.currentThread().getContextClassLoader()
	            .loadClass(clazz).newInstance();

	          list = dataProvider.getData((HttpServletRequest)this.pageContext.getRequest());
	        }
	        else
	        {
	          // The context path without its leading slash, e.g. "/app" becomes "app", selects the
	          // data source, and a non-empty dsName picks a named one within it.
	          String context = getContextPath().replaceFirst("^/", "");
	          JdbcTemplate jdbc;
	          if ((dsName != null) && (!dsName.equals("")))
	            jdbc = DaoFactory.getJdbc(context, dsName);
	          else {
	            jdbc = DaoFactory.getJdbc(context);
	          }
	          SqlRowSet rowset = null;
	          try
	          {
	            rowset = jdbc.queryForRowSet(provider);
	          }
	          catch (Exception e)
	          {
	            logger.error(e, e);
	          }
	          list = sqlRowSetToList(rowset);
	        }
	      }
	      else
	      {
	        // With no provider, the option elements in the tag body supply the pairs.
	        list.addAll(getOption());
	      }
	      printCheckTag(list);
	    }
		catch (Exception ex)
	    {
	      CCFLogger.logger.error(ex, ex);
	    }

	    return EVAL_PAGE;
	}
	/**
	 * 输出HTML
	 * @param list
	 */
	private void printCheckTag(List<String[]> list){
		String oValue = "";
	    String oName = "";
	    String html = "";
	    String def = "";
	    if (defaultValue != null) {
	      // Wrapping in commas makes matching whole-token: defaultValue "1,12" gives ",1,12,", so
	      // value "2" looks for ",2," and stays unchecked.
	      def = "," + defaultValue + ",";
	    }
	    for (int i = 0; i < list.size(); ++i)
	    {
	      oName = list.get(i)[0];
	      oValue = list.get(i)[1];

	      // Every checkbox shares the name id so they submit as one multi-valued parameter, while
	      // the id "id_value" lets each label's for attribute target it.
	      html = "<input type='checkbox' name='" + id + "' id='"+id+"_"+oValue+"' value='" + oValue + 
	        "'";
	      if (def.indexOf("," + oValue + ",") >= 0) {
	        html += " checked ";
	      }
	      if (!"".equals(attachTo)) {
	          html += " attachTo='" + attachTo + "' ";
	        }
	      if ((onClick != null) && (!onClick.equals("")))
	        println(html + " onclick='" + onClick + "'><label for='"+id+"_"+oValue+"'>" + oName + "</label>&nbsp;");
	      else
	        println(html + "><label for='"+id+"_"+oValue+"'>" + oName + "</label>&nbsp;");
	    }
	}
	/**
	 * 数据库查询转换为list
	 * @param rowset
	 * @return
	 */
	private List<String[]> sqlRowSetToList(SqlRowSet rowset)
	  {
	    List<String[]> list = new ArrayList<String[]>();
	    while (rowset.next())
	      list.add(new String[] { rowset.getString(1), rowset.getString(2) });
	    return list;
	  }
	/**
	 * 获取option列表
	 * @return
	 */
	private List<String[]> getOption() {
		String bodyContent = getBodyContent() != null ? getBodyContent().getString() : "";
		List<String[]> list = new ArrayList();
		String key = "";
		String value = "";
		if (StringUtils.isNotBlank(bodyContent)) {
			// Tabs and line breaks are removed so each option can be split on its closing tag.
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(bodyContent);
			bodyContent = m.replaceAll("");

			if (bodyContent.startsWith("<option")) {
				String[] options = bodyContent.split("</option>");
				for (String option : options) {
					// For "<option value='a'>Apple", the tag part yields value "a" and the text
					// after ">" yields label "Apple"; without a value attribute the label is used
					// as the value.
					Matcher v = Pattern.compile("(?i)value\\s*=\\s*(['\"]?)(.*?)\\1[\\s>]").matcher(option.substring(0, option.indexOf(">") + 1));
					key = option.substring(option.indexOf(">") + 1);
					value = v.find() ? v.group(2) : key;
					list.add(new String[] { key, value });
				}
			}
		}
		return list;
	}
	/**
	 * 判断provider是否为sql语句
	 */
	private boolean providerIsSQL(String provider)
	  {
	    // "SELECT id, name FROM t" counts as SQL because the trimmed, lowercased text starts with
	    // "select" and contains "from" after position 0.
	    if ((provider.trim().toLowerCase().startsWith("select")) && (provider.toLowerCase().indexOf("from") > 0))
	      return true;
	    return false;
	  }


	public String getDefaultValue() {
		return defaultValue;
	}


	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}


	public String getOnClick() {
		return onClick;
	}


	public void setOnClick(String onClick) {
		this.onClick = onClick;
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


	public String getAttachTo() {
		return attachTo;
	}


	public void setAttachTo(String attachTo) {
		this.attachTo = attachTo;
	}

}
