/*
 * Generic Hibernate data access on the session supplied by the inherited getSession(). Writes pass
 * entities straight to the session. Queries are HQL strings built from the entity class name.
 * Lookup values are bound as parameters, while property names and sort clauses are joined into the
 * text and so are first checked against a strict pattern.
 */
package com.talromex.ccf.orm.hibernate;

import com.talromex.ccf.orm.utils.BeanUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;

public class HibernateTransactionDao<Model> extends TransactionDao {

	
	/**
	 * 添加数据到数据库.
	 * @param instance
	 */
	public void insert(Model instance){

		getSession().save(instance);
	}



	/**
	 * 在数据库删除对应数据
	 * 
	 * @param instance
	 */
	public void delete(Model instance){

		getSession().delete(instance);
	}


	public Model findByPrimaryKey(java.lang.Class clazz, java.io.Serializable id){

		return (Model) this.getSession().get(clazz.getName(), id);
	}



	/**
	 * 更新数据，作用为先删除对应主键值的记录，然后将此数据重新写入数据库中(进行此方法需要为实体类实现get/set方法)
	 * 
	 * @param id
	 * @param instance
	 * @throws Exception
	 */
	public void replace(java.io.Serializable id, Model instance) throws Exception {
		// The stored object is deleted and the given one saved in its place, so every property,
		// including any the caller left null, comes from the new instance.
		Model _instance = this.findByPrimaryKey(instance.getClass(), id);
		if (_instance == null) {
			throw new ObjectNotFoundException(id, instance.getClass().getName());
		}
		this.delete(_instance);
		this.insert(instance);
	}



	/**
	 * 更新数据，作用为查找已有数据，进行修改(不能修改主键值)
	 * 
	 * @param id
	 * @param instance
	 * @throws Exception
	 */
	public void update(java.io.Serializable id, Model instance) throws Exception {
		Model _instance = this.findByPrimaryKey(instance.getClass(), id);
		if (_instance == null) {
			throw new ObjectNotFoundException(id, instance.getClass().getName());
		}
		// Properties are copied from the given object through a map onto the loaded object, and
		// the loaded object is the one passed to the session's update.
		Map map = new HashMap();
		BeanUtil.populate(instance, map);
		BeanUtil.mapToBean(map, _instance);
		this.getSession().update(_instance);
	}

	/**
	 * 查找全部数据并返回
	 * 
	 * @param clazz
	 * @return 返回值为List
	 */
	public List findAll(java.lang.Class clazz) {

		String queryString = "from " + clazz.getName();
		Query queryObject = this.getSession().createQuery(queryString);
		return queryObject.list();
	}



	/**
	 * 查找全部数据，按指定字段排序后返回
	 * 
	 * @param clazz
	 * @return 返回值为List
	 */
	public List findAll(java.lang.Class clazz, String orderBy) {

		String queryString = "from " + clazz.getName() + " order by " + checkOrderBy(orderBy);
		Query queryObject = this.getSession().createQuery(queryString);
		return queryObject.list();
	}



	/**
	 * 根据给出的属性的值，查找数据记录并返回
	 * 
	 * @param clazz
	 * @return 返回值为List
	 */
	public List findByProperty(java.lang.Class clazz, String propertyName,
			Object value) {

		String queryString = "from " + clazz.getName() + " as model where model."
				+ checkPropertyName(propertyName) + "= ?";
		Query queryObject = this.getSession().createQuery(queryString);
		// Binding the value as a parameter keeps it out of the query text.
		queryObject.setParameter(0, value);
		return queryObject.list();
	}

	public List findByProperty(java.lang.Class clazz, String propertyName,
			Object value, String orderby) {

		String queryString = "from " + clazz.getName() + " as model"
				+ " where model." + checkPropertyName(propertyName) + "= ?" + " order by " + checkOrderBy(orderby);
		Query queryObject = this.getSession().createQuery(queryString);
		queryObject.setParameter(0, value);
		return queryObject.list();
	}

	/**
	 * 校验属性名(允许以"."分隔的属性路径)只由Java标识符组成
	 */
	private static String checkPropertyName(String propertyName) {
		if (propertyName == null || propertyName.length() == 0) {
			throw new IllegalArgumentException("无效的属性名: " + propertyName);
		}
		// The -1 limit keeps empty segments, so "a..b" or "a." is rejected while "address.city"
		// passes.
		for (String part : propertyName.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				throw new IllegalArgumentException("无效的属性名: " + propertyName);
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					throw new IllegalArgumentException("无效的属性名: " + propertyName);
				}
			}
		}
		return propertyName;
	}

	/**
	 * 校验排序子句只由以","分隔的属性名组成, 每个属性名后可带asc或desc
	 */
	private static String checkOrderBy(String orderBy) {
		// Trimming and splitting on commas with surrounding spaces leaves each item starting with
		// its property name. For example, " name desc, id " yields "name desc" and "id", and both
		// are accepted, while "name desc nulls" fails on three words. An empty clause reaches
		// checkPropertyName as "" and is rejected.
		for (String item : orderBy.trim().split("\\s*,\\s*", -1)) {
			String[] words = item.split("\\s+");
			checkPropertyName(words[0]);
			if (words.length > 2 || (words.length == 2 && !words[1].equalsIgnoreCase("asc")
					&& !words[1].equalsIgnoreCase("desc"))) {
				throw new IllegalArgumentException("无效的排序: " + orderBy);
			}
		}
		return orderBy;
	}
}
