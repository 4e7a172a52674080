package com.talromex.ccf.web.protocal.converters;

/**
 * 按类型查找转换器
 */
public interface ConverterLookup
{
}
