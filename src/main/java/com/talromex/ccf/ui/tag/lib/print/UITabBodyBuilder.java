/*
 * Renders a tabs widget through a Velocity template. The tag body is wrapped in a body element and
 * parsed as XML with dom4j. Each field element becomes a SubTabTag in the model, next to a
 * JavaScript options string built from height and style. A parse or render failure is logged and
 * returns an error message string.
 */
package com.talromex.ccf.ui.tag.lib.print;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.tag.lib.SubTabTag;
import com.talromex.ccf.ui.util.VelocityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Title: Easy 开发支持平台<br>
 * Description: Tabs内容构建<br>
 */
public class UITabBodyBuilder {

	private final static String templateFileName = "UITabsTemplate.html";

	public String build(String id, String height, String width, String style, String body)
			throws DocumentException {
		Map<String, Object> map = new HashMap<String, Object>();

		// Wrapping gives the body a single root element, so several sibling field elements can be
		// parsed as one document.
		body = "<body>" + body + "</body>";
		map.put("id", id);
		map.put("height", height);
		map.put("width", width);
		map.put("style", style);

		String params = "";

		// Example: height "200" and style "blue" give "panelHeight: '200px',navClass:
		// 'blue-ui-tabs-nav',…". The comma is added only when both values are present.
		if (height != null && !"".equals(height) ) {
			params += "panelHeight: '" + height + "px'";
		}

		if (style != null && !"".equals(style)) {
			if (!"".equals(params)) {
				params += ",";
			}
			params += "navClass: '" + style + "-ui-tabs-nav'," + "selectedClass: '" + style + "-ui-tabs-selected',"
					+ "unselectClass: '" + style + "-ui-tabs-unselect'," + "disabledClass: '" + style
					+ "-ui-tabs-disabled'," + "panelClass: '" + style + "-ui-tabs-panel'," + "hideClass: '" + style
					+ "-ui-tabs-hide'";
		}

		map.put("params", params);

		try {
			Document doc = DocumentHelper.parseText(body);
			Element root = doc.getRootElement();

			map.put("tabs", readTabDef(id, root));
			body = VelocityUtil.build(templateFileName, map);
		} catch (Exception ex) {
			CCFLogger.logger.error(ex, ex);
			return "标签内容非法: " + ex.getMessage();
		}

		return body;
	}

	private List<SubTabTag> readTabDef(String id, Element root) {
		// The "//field" path matches field elements at any depth, in document order.
		List list = root.selectNodes("//field");
		List<SubTabTag> ret = new ArrayList<SubTabTag>();
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			SubTabTag field = new SubTabTag();
			field.setLable(el.attributeValue("lable"));
			field.setType(el.attributeValue("type"));

			field.setContent(el.getText());
			field.setOnclick(el.attributeValue("onclick"));
			field.setWidth(el.attributeValue("width"));
			field.setHeight(el.attributeValue("height"));
			field.setIcon(el.attributeValue("icon"));
			field.setSelected(el.attributeValue("selected"));
			field.setClose(el.attributeValue("close"));
			// Each tab is named after the widget id and its position, e.g. "tabs1_0", "tabs1_1".
			field.setName(id + "_" + i);
			ret.add(field);
		}
		return ret;
	}

}
