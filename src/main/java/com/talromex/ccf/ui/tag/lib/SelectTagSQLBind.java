/*
 * Fills a choice control from a SQL query or from a supplied list, then prints it with the same
 * printers SelectTag uses. doStartTag picks a JdbcTemplate by data-source name and module context
 * and maps each result row to a {text, value} pair. It then fills the defaults for a leading "all"
 * row into the inherited fields and prepends that row for select types. When sql is null or empty,
 * a copy of dataList is used, and if both are absent the list is empty.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.print.CheckboxTagPrinter;
import com.talromex.ccf.ui.tag.lib.print.SelectTagPrinter;
import com.talromex.eap.core.app.AppHandle;
import com.talromex.eap.jdbc.spring.JdbcTemplateFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspWriter;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class SelectTagSQLBind extends SelectTag {

	private static final long serialVersionUID = 1L;
    private String sql;
    private String width = "100";
    private String dsName = "";
    private List<String[]> dataList = null;
  
    public List<String[]> getDataList() {
		return dataList;
	}

	public void setDataList(List<String[]> dataList) {
		this.dataList = dataList;
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}


  @Override
  public int doStartTag() {
    JspWriter out = null;
    try {
      out = pageContext.getOut();
      List<String[]> list =  new ArrayList<String[]>();
      if(sql!=null&&!sql.equals("")){
        // Drops the leading slash, so "/app" becomes "app"; the root context gives an empty name.
        String context = getContextPath().replaceFirst("^/", "");
        JdbcTemplate jdbc = null;
        // A name that the application's handle resolves goes through DaoFactory for this module.
        // Any other name goes to JdbcTemplateFactory unchanged, and without a name the module's
        // default JdbcTemplate is used.
        if(dsName!=null&&!dsName.equals("")){
          String ds = AppHandle.getHandle(context).getDatasourceName(dsName);
          if(ds==null){
            jdbc = JdbcTemplateFactory.getJdbcTemplate(dsName);
          }else{
            jdbc = DaoFactory.getJdbc(context,dsName);
          }
        }else{
          jdbc = DaoFactory.getJdbc(context);
        }
        SqlRowSet rowset = jdbc.queryForRowSet(sql);
        list = sqlRowSetToList(rowset);    
      }else{
        if(dataList!=null){
          // A copy: the default row inserted below stays out of the caller's dataList.
          list = new ArrayList<String[]>(dataList);
        }
      }
      // Each default is written into its field only when that field is null, so the filled values
      // stay on this instance after the call. An empty-string attribute is kept as it was given.
      if(defaultAllText==null){
        defaultAllText = "-请选择-";
      }
      if(defaultAllValue==null){
        defaultAllValue = "0";
      }
      if(allowDefaultAll==null){
        allowDefaultAll = "true";
      }
      // For multipleSelect the text and value are always replaced, whatever the attributes said,
      // and the value becomes the empty string.
      if (getType().equals("multipleSelect")) {
        defaultAllText = "所有";
        defaultAllValue = "";
      }
      // The default row goes in only for the three select types, and only when allowDefaultAll is
      // exactly "true". For example, rows (A,1),(B,2) with no default attributes give
      // [("-请选择-","0"),(A,1),(B,2)]. Checkbox and radio lists never get the row.
      if(type.equals("select")||type.equals("multipleSelect")||type.equals("singleSelect")){
        if(allowDefaultAll.equals("true")){
          list.add(0, new String[] { defaultAllText, defaultAllValue });
        }
        SelectTagPrinter printer = new SelectTagPrinter();
        printer.print(out, this, list);
      }
      if(type.equals("checkbox")){
        CheckboxTagPrinter printer = new CheckboxTagPrinter("checkbox");
        printer.print(out, this, list);
      }
      if(type.equals("radiobox")){
        CheckboxTagPrinter printer = new CheckboxTagPrinter("radio");
        printer.print(out, this, list);
      }
    }
    catch (Exception ex) {
      CCFLogger.logger.error(ex, ex);
    }
    return SKIP_BODY;
  }
  
  /**
   * Column 1 becomes the display text and column 2 the value, and any further columns are ignored.
   * An exception raised while reading is caught and logged by doStartTag.
   */
  public List<String[]> sqlRowSetToList(SqlRowSet rowset){
    List<String[]> list = new ArrayList<String[]>();
    while(rowset.next()){
      list.add(new String[]{rowset.getString(1), rowset.getString(2)});
    }
    return list;
  }

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

}
