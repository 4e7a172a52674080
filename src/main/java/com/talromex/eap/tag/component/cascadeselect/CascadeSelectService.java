/*
 * Builds the option list for a cascading selector: the target element id comes first, then a
 * placeholder pair, then one [text, value] pair per query row, with column 1 as the text and
 * column 2 as the value.
 */
package com.talromex.eap.tag.component.cascadeselect;

import com.talromex.ccf.dao.DaoFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * 构造选项列表
 */
public class CascadeSelectService {

	public List buildOptions(String context, String sql, String key, String element) {

		List list = new ArrayList();
		
		// 返回目标id字段值
		list.add(element);
		
		// 添加<请选择>提示选项
		list.add(new String[] { "--请选择--", "" });
		
		// Counts the '?' characters by the drop in length, so every placeholder is bound to the
		// same key.
		int paramCount = sql.length() - sql.replace("?", "").length();
		Object[] args = new Object[paramCount];
		Arrays.fill(args, key);

		JdbcTemplate jdbc = DaoFactory.getJdbc(context);
		
		SqlRowSet rowset = jdbc.queryForRowSet(sql, args);
		while (rowset.next()) {
			list.add(new String[] { rowset.getString(1),
					rowset.getString(2) });
		}

		return list;
	}


}
