/*
 * Builds chart XML in graph/set form, one set element per list row. Each row is a Map, and its
 * entries under keys 0 and 1 become the set's name and value. Each set is coloured from a fixed
 * 12-entry palette, taken in turn. The palette position is a static counter shared by all
 * instances, so a new chart carries on the cycle instead of restarting it.
 */
package com.talromex.ccf.ui.fusion;

import java.util.List;
import java.util.Map;

public class FusionUtil {

	private static final String[] COLORS = {
		"AFD8F8","F6BD0F","8BBA00","FF8E46","008E8E","D64646","8E468E","588526",
		"B3AA00","008ED6","9D080D","A186BE"
		};
	
	/**
	 * Shared by every FusionUtil instance and changed only inside the class-level lock in
	 * getRandomColor.
	 */
	private static int color_idx = 0;
	
	/**
	 * 将List资源装换成二维图表XML
	 * @param caption
	 * @param list
	 * @return
	 */
	public String resultToTwoDimensionXML(String caption, List list) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version='1.0' encoding='GBK'?>");
		xml.append("<graph caption='"+caption+"' xAxisName='' yAxisName='' decimalPrecision='0' " +
				"formatNumberScale='0' baseFontSize='12' baseFont='宋体'>");
		
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			// map.get(0) looks up the boxed Integer 0, so rows must be keyed by 0 and 1, not by
			// column names. Names and values are put into the XML as they are.
			xml.append("<set name='"+map.get(0)+"' value='"+map.get(1)+"'" +
					" color='"+this.getRandomColor()+"' />");
		}
		
		xml.append("</graph>");
		return xml.toString();
	}
	
	/**
	 * 将List资源装换成三维图表XML
	 * @param caption
	 * @param list
	 * @return
	 */
	public String resultToThreeDimensionXML(String caption, List list) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version='1.0' encoding='GBK'?>");
		xml.append("<graph caption='月销售量' xAxisName='' yAxisName='销售量' " +
				"decimalPrecision='0' formatNumberScale='0' baseFontSize='12' baseFont='宋体'>");
		
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			xml.append("<set name='"+map.get(0)+"' value='"+map.get(1)+"'" +
					" color='"+this.getRandomColor()+"' />");
		}
		
		xml.append("</graph>");
		return xml.toString();
	}
	
	/** 循环返回颜色表中的下一个颜色 */
	public String getRandomColor() {
		synchronized (FusionUtil.class) {
			// The counter moves before it is read, so the first call returns F6BD0F, the second
			// entry. After A186BE the index wraps to 0 and returns AFD8F8.
			color_idx++;
			if (color_idx == COLORS.length) color_idx = 0;
			return COLORS[color_idx];
		}
	}
	
	/**
	 * 判断两维图标
	 * @param list
	 * @return
	 */
	private boolean isTwoDimension(List list) {
		// Only the first row is checked, and an empty list throws IndexOutOfBoundsException.
		Map map = (Map) list.get(0);
		if (map.size() == 2)
			return true;
		else
			return false;
	}
}
