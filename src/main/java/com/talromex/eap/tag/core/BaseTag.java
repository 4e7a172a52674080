/*
 * Base for the tags, adding to what CCFTag provides a shared style attribute, empty by default,
 * and a logger from LogFactory.
 */
package com.talromex.eap.tag.core;

import com.talromex.ccf.ui.tag.lib.CCFTag;
import com.talromex.eap.tag.log.LogFactory;

import org.apache.log4j.Logger;

/**
 * 标签基类：输出方法(print/println)、上下文路径、建目录取自 CCFTag，
 * 另加各标签共用的 style 属性及日志
 */
public class BaseTag extends CCFTag
{
	private static final long serialVersionUID = 1L;

	protected Logger logger = LogFactory.getLogger();

	protected String style = "";

	public void setStyle(String style)
	{
		this.style = style;
	}
}
