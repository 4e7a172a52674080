/*
 * Builds a fixed sample MenuList of three root entries with children, plus a third level under
 * 0015. main prints the list as a tree. Some entries have the caption "-" and no URL or image.
 */
package com.talromex.ccf.ui.treemenu;

public class TestYuiMenu{

	public MenuList getData() {
		MenuList list = new MenuList();
		list.add(new MenuItem("001","", "布局", "", "images/Modify.png"));
		list.add(new MenuItem("002", "","统计", "", "images/Email.png"));
		list.add(new MenuItem("003", "","其他", "", "images/BarChart.png"));
		// Entries 0011, 0015, 00151 and 00152 are tool buttons, so they also go into the tools
		// list.
		list.add(new MenuItem("0011", "001", "单表简单样式", "test.jsp", "images/28.png", true));
		list.add(new MenuItem("0012", "001", "-", "", "", false));
		list.add(new MenuItem("0013", "001", "表格编辑样式", "test2.jsp", "", false));
		list.add(new MenuItem("0014", "001", "-", "", "", false));
		list.add(new MenuItem("0015", "001", "多条件查询样式", "main.jsp", "images/24.png", true));
		list.add(new MenuItem("0016", "001", "上下布局样式", "layout.jsp", ""));
		// These two entries give 0015 children, so getSubMenus of 001 places 0015 after its leaf
		// siblings.
		list.add(new MenuItem("00151", "0015", "多条件查询样式-1", "main.jsp", "", true));
		list.add(new MenuItem("00152", "0015", "多条件查询样式-2", "main.jsp", "images/24.png", true));
		list.add(new MenuItem("0021", "002", "统计图表演示", "reportchart.jsp", "images/54.png"));
		list.add(new MenuItem("0022", "002", "3D柱状图演示", "test3.jsp", ""));
		

		return list;
	}
	

	public static void main(String[] args) {
		TestYuiMenu cc = new TestYuiMenu();		
		MenuList list = cc.getData();
		list.print();
	}	
}
