package com.talromex.ccf.web.protocal.io;

/**
 * 从流中读取节点，与StreamWriter相对
 */
public interface StreamReader
{
}
