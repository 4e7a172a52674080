/*
 * Renders a choice control whose options are rows of {display text, value} pairs. The JSP
 * container sets the attributes through the setters, and then doStartTag picks a printer from the
 * type attribute. It hands that printer the writer, the tag itself and the rows from getData. The
 * fields are package-private, so subclasses read and overwrite them directly.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.print.CheckboxTagPrinter;
import com.talromex.ccf.ui.tag.lib.print.SelectTagPrinter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspWriter;

public class SelectTag extends CCFTag {

  public void setName(String name) {
    this.name = name;
  }

  public void setCss(String css) {
    this.css = css;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setCallback(String callback) {
    this.callback = callback;
  }

  public void setCols(String cols) {
    this.cols = cols;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public void setAllowDefaultAll(String val) {
    allowDefaultAll = val;
  }

  public String getName() {
    return name;
  }

  public String getCss() {
    return css;
  }

  public String getCallback() {
    return callback;
  }

  public String getType() {
    return type;
  }

  public String getCols() {
    return cols;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public String getAllowDefaultAll() {
    return allowDefaultAll;
  }

  String name;
  String css;
  String type;
  String callback;
  String cols;
  String defaultValue;
  String defaultAllValue;
  String defaultAllText;

  /**
   * Supplies the option rows. Here there is a single placeholder row, with the text first and the
   * value "0" second, which is the order every row has when it reaches the printers.
   */
  public List<String[]> getData() {
    List<String[]> list = new ArrayList<String[]>();
    list.add(new String[] { "-请选择-", "0" });
    return list;
  }

  String allowDefaultAll;
  private static final long serialVersionUID = 1L;
  public static final String multipleSelect = "multipleSelect";
  
@Override
  public int doStartTag() {
    JspWriter out = null;
    try {

      out = pageContext.getOut();
      List<String[]> list = getData();
     
      // "multipleSelect" and "select" both go to the same select printer, and the two
      // checkbox-style types differ only in the input kind given to the printer. A type that
      // matches none of the four prints nothing, yet still returns SKIP_BODY.
      if (type.equals("multipleSelect")) {
        SelectTagPrinter printer = new SelectTagPrinter();
        printer.print(out, this, list);
      }

      if (type.equals("select")) {
        SelectTagPrinter printer = new SelectTagPrinter();
        printer.print(out, this, list);
      }
      if (type.equals("checkbox")) {
        CheckboxTagPrinter printer = new CheckboxTagPrinter("checkbox");
        printer.print(out, this, list);
      }
      if (type.equals("radiobox")) {
        CheckboxTagPrinter printer = new CheckboxTagPrinter("radio");
        printer.print(out, this, list);
      }
    }
    catch (Exception ex) {
      CCFLogger.logger.error(ex, ex);
    }
    // Any exception, including the one from a null type, is logged and the page goes on.
    return SKIP_BODY;
  }
  /**
   * doStartTag here does not read this value or defaultAllText. SelectTagSQLBind fills them in and
   * uses them for its leading default row.
   */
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
}
