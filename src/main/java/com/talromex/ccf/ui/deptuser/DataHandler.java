package com.talromex.ccf.ui.deptuser;

import java.util.HashMap;
import java.util.List;

/**
 * 数据处理句柄接口定义
 */

public interface DataHandler
{
		
	/**
	 * 获取指定父节点的子节点
	 * @param params
	 * @return
	 * @throws Exception
	 */
	List<TreeNode> getChildrenNodes(HashMap<String, String> params) throws Exception;
	/**
	 * 根据检索条件返回所有满足条件的树节点关系ID列表
	 * @param params
	 * @return
	 * @throws Exception
	 */
	List<String> getMatchedNodeRelationIds(HashMap<String, String> params) throws Exception;
	
	List<TreeNode> getAllNodes(HashMap<String, String> params) throws Exception;
}
