/*
 * Turns a body of menu item markup into a DHTMLSuite menu bar. The body is wrapped in a ul, and an
 * empty target div follows it. A script then builds a menuModel from the ul, attaches it to a
 * menuBar rendered into the div, and disables the collected item ids.
 */
package com.talromex.ccf.ui.tag.lib;

import java.util.ArrayList;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class ToolBarTag
   extends BodyTagSupport {

 /**
  * Exists only from doStartTag on; calling addDisabledId before then throws, because the list is
  * still null.
  */
 private ArrayList<String> disabledIds;  // 需要禁用的菜单项

 /**
  * Ids added before doEndTag are disabled in its script, one line per addition, so duplicates are
  * simply repeated.
  */
 public void addDisabledId(String id) {
   this.disabledIds.add(id);
 }

 private String id = "";  // toolbarTag的id号

 public void setId(String id) {
   this.id = id;
 }

 // 开始标记
 public int doStartTag() throws JspException {

   // 初始化需要禁用的菜单项
   this.disabledIds = new ArrayList<String>();

   return super.doStartTag();
 }

 // 结束标记
 public int doEndTag() throws JspException {

   try {

     // 获取标记中间的内容
     String html = "[ToolBarTag must include the ButtonTag]";
     String childHtml = "";
     // Without body content, the placeholder message above is printed instead of a toolbar.
     BodyContent bc = getBodyContent();
     if (null != bc) {
       childHtml = bc.getString();

       // 如果没有设置标记id，那么按当前时间毫秒数，生产id号
       String barId = this.id;
       if (0 == barId.length()) {
         // The generated id serves this use only; the field keeps the attribute as set.
         barId = String.valueOf(new Date().getTime());
       }

       // 得到html代码
       html = "<ul id='menuModel_" + barId + "'>" + childHtml + "</ul>\n";
       html += "<div id='toolBar_" + barId + "'></div>\n";
       html +=
           "<script>\nvar menuModel = new DHTMLSuite.menuModel();\n" +
           "menuModel.addItemsFromMarkup('menuModel_" + barId + "');\n";
       html +=  "menuModel.setMainMenuGroupWidth(00);\n";
       html += "menuModel.init();\n\n";
       html += "var menuBar = new DHTMLSuite.menuBar();\n";
       html += "menuBar.addMenuItems(menuModel);\n";
       html += "menuBar.setTarget('toolBar_" + barId + "');\n";

       html += "menuBar.init();\n";

       // Each id is passed to the script as a quoted string.
       for (String id : disabledIds) {
         html += "menuBar.setMenuItemState('" + id + "','disabled');\n";
       }

       html += "</script>";
     }

     // 输出html
     JspWriter out = pageContext.getOut();
     out.print(html);
   } catch (Exception e) {
     e.printStackTrace();
   }

   return TagSupport.EVAL_PAGE;
 }
}
