/*
 * Turns a subclass's declared fields into nested XML text using reflection. Each field is read
 * through a public getter named get plus the exact field name. ArrayList fields become a wrapper
 * element whose items render themselves recursively. Any exception, such as a missing getter,
 * prints a message and returns the text built so far, so the output can be cut off.
 */
package com.talromex.cc.structure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 该扩展类用于将对象自动通过反射链条转化为XML字符串
 */
public class XmlObject
{
	protected String objectName="XmlObject";
	
	
	public String toXmlString()
	{
		StringBuffer strXML = new StringBuffer();
		try {
			strXML.append("<" + objectName + ">\n");
			Class cls = this.getClass();
			// Only fields declared on the runtime class are written, so the inherited objectName
			// is skipped; the order of getDeclaredFields is not fixed.
			Field[] fieldlist = cls.getDeclaredFields();
			for (int i = 0; i < fieldlist.length; i++) {
				Field fld = fieldlist[i];
				String fldName = fld.getName();
				String fldType = fld.getType().getName();

				Method meth = cls.getMethod("get" + fldName, null);
				// Any field whose type name contains ArrayList takes this branch. For example, a
				// NodeInfo with two children gives a SubNodes element wrapping two Node blocks.
				if (fldType.indexOf("ArrayList") >= 0) {
					strXML.append("<" + fldName + ">\n");
					ArrayList subList = (ArrayList) meth.invoke(this, null);

					for (int j = 0; j < subList.size(); j++) {
						XmlObject subObj = (XmlObject) subList.get(j);
						strXML.append(subObj.toXmlString());
					}
					strXML.append("</" + fldName + ">\n");
				} else {
					// A null value is written as the text "null"; &, < and > are escaped.
					String value = String.valueOf(meth.invoke(this, null)).replace("&", "&amp;")
							.replace("<", "&lt;").replace(">", "&gt;");
					strXML.append("<" + fldName + ">" + value + "</" + fldName
							+ ">\n");
				}
			}
			strXML.append("</" + objectName + ">\n");
		}
		catch(Exception e)
		{
			System.out.print(e.toString());
		}
		return strXML.toString();
	}
	
	public static void main(String[] args) {

	}

}
