package com.talromex.ccf.web.protocal.converters;

/**
 * 对象与流之间的转换器
 */
public interface Converter
{
}
