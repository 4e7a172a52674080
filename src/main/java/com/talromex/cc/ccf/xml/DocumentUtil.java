/*
 * Converts between dom4j elements and string maps, with one map entry per attribute. element2Map
 * is the base step. The list and nested-map forms apply it to each element in a node list, and
 * map2Element and attributeValue write values back onto elements as attributes.
 */
package com.talromex.cc.ccf.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

class DocumentUtil {
	
	/**
	 * XML节点转换为Map
	 * 
	 * @param el 节点
	 * @param mapper Key、Value转换器
	 */
	public static Map<String, String> element2Map(Element el, EntrySetter mapper) {
		List attributes = el.attributes();
		Map<String, String> row = new HashMap<String, String>();
		for (Object o : attributes) {
			Attribute attr = (Attribute) o;

			String name = attr.getName();
			String value = attr.getValue();

			if (mapper != null) {
				// The mapper may rename keys. Its value result is cast to String, so it must
				// return a String or null, and renamed keys that collide keep the later value.
				name = mapper.setKey(name);
				value = (String) mapper.setValue(value);
			}

			row.put(name, value);
		}
		return row;
	}

	/**
	 * XML节点转换为Map
	 * 
	 * @param el 节点
	 */
	public static Map<String, String> element2Map(Element el) {
		return element2Map(el, null);
	}


	/**
	 * 节点列表完整转换到List
	 * 
	 * @param nodes 节点组
	 * @param mapper Key、Value转换器
	 */
	public static List<Map<String, String>> elements2List(List nodes,
			EntrySetter mapper) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Every node must be an Element, and the list keeps the order of the nodes.
		for (Object node : nodes) {
			Element el = (Element) node;
			list.add(element2Map(el, mapper));
		}
		return list;
	}
	
	/**
	 * 节点列表包裹在Map中，比如获取映射属性
	 * 
	 * @param nodes 节点列表
	 * @param wrapAttr 包裹属性
	 */
	public static Map<String, Map<String, String>> elements2NestedMap(
			List nodes, String wrapAttr) {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		for (Object node : nodes) {
			Element el = (Element) node;
			// Entries are keyed by each element's wrapAttr value, so elements sharing a value
			// overwrite each other. The inner map is unmapped and still contains wrapAttr itself.
			map.put(el.attributeValue(wrapAttr), element2Map(el));
		}
		return map;
	}
	
	public static Element map2Element(Map<String,String> map, Element el) {
		// Each map entry becomes an attribute on the given element, which is returned so calls can
		// be chained.
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			el.addAttribute(entry.getKey(), entry.getValue());
		}
		
		return el;
	}
	
	static void attributeValue(Element el, String attr, String val) {
		// Adds the attribute when it is absent, otherwise updates the existing one in place.
		if (el.attributeValue(attr) == null) {
			el.addAttribute(attr, val);
		} else {
			el.attribute(attr).setValue(val);
		}
	}
}
