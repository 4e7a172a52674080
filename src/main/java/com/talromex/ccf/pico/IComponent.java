package com.talromex.ccf.pico;

/**
 * 可注册到PicoContainer、经 /esb/ 路径调用的组件
 */
public interface IComponent {
}
