package com.talromex.ccf.web.protocal;

/**
 * 一次远程调用，由MarshallingStrategy从流中读出
 */
public class CcftagCall
{
}
