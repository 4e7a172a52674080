package com.talromex.ccf.web.protocal.converters;

/**
 * 可被引用的对象的转换器基类
 */
public abstract class AbstractReferencableConverter implements Converter
{
}
