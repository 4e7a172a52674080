/*
 * Runs a query that fills a dependent select list. The result starts with the element name and a
 * blank "please choose" option, then holds one pair of the first two columns for each row.
 */
package com.talromex.ccf.ui.tag.lib.service;

import com.talromex.ccf.dao.DaoFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * 联动数据查询服务
 *
 */
public class CascadeSelectService {
	
	public List buildOptions(String context,String datasource,String sql,String key,String element){
		List list = new ArrayList();
		list.add(element);//元素名称
		list.add(new String[]{"--请选择--",""});//数据构造
		// 每个占位符都绑定为 key
		Object[] args = new Object[sql.length() - sql.replace("?", "").length()];
		Arrays.fill(args, key);
		JdbcTemplate jdbc = DaoFactory.getJdbc(context);//取默认数据库
		// A non-empty datasource replaces the default connection.
		if(datasource!=null && !"".equals(datasource)){
			jdbc = DaoFactory.getJdbc(context,datasource);//取指定数据库
		}
		SqlRowSet rowset = jdbc.queryForRowSet(sql, args);
		while(rowset.next()){
			list.add(new String[]{rowset.getString(1), rowset.getString(2)});//数据构造
		}
		return list;
	}

}
