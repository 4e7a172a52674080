/*
 * Returns fixed sample values of several kinds (an int, a string, a list of three Integers and a
 * map of three string entries) plus a greeting built from three arguments, to test passing service
 * data.
 */
package com.talromex.ccf.web.service.test;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 测试服务数据传递.. <br>
 */
public class Test {

	public Test() {
		super();
	}

	public int reInt() {
		return 1;
	}

	public String reString() {
		return "This is a String";
	}

	public ArrayList reList() {
		ArrayList list = new ArrayList();
		list.add(Integer.valueOf(1));
		list.add(Integer.valueOf(2));
		list.add(Integer.valueOf(3));
		return list;
	}

	public HashMap reHashMap() {
		HashMap map = new HashMap();
		map.put("name", "easyrun");
		map.put("age", "23");
		map.put("birthday", "1981-02-06");
		return map;
	}

	public String covertParam(String name,int age,String birthday){
		return "Hello,I'm "+name+",birthday is "+birthday+",age is "+age;
	}
}
