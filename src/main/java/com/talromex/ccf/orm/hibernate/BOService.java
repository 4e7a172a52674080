/*
 * Exposes generic insert, update and property lookup for Hibernate-mapped business objects whose
 * class name arrives in the "BO" argument. The advice hook before() must run first, because it
 * sets the module that every later call uses to choose the session factory. preprocess() resolves
 * and checks the class, creates an instance and fills it from the argument map, keeping both the
 * class name and the instance in fields that insert and update then pass to ServiceProxy.
 */
package com.talromex.ccf.orm.hibernate;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.orm.utils.BeanUtil;
import com.talromex.ccf.pico.IComponentAdvice;
import com.talromex.ccf.web.service.ServiceInvocationException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class BOService<Model> implements IComponentAdvice{

	private String module;
	
	private String BOClass;
	
	private Model instance;
	
	/** 
	 * 预处理请求参数
	 * 
	 */
	private void preprocess(Map args) throws Exception{
		
		BOClass = (String) args.get("BO");
		if(this.BOClass==null){
			throw new IllegalArgumentException("Javascript传递了无效的BO参数类型:" + BOClass);
		}
		// newInstance needs an accessible no-argument constructor; the map values are then copied
		// onto the empty bean.
		this.instance = (Model) boClass(BOClass).newInstance();
		BeanUtil.mapToBean(args, instance);
	}
	
	/**
	 * 取本模块Hibernate配置映射的BO类(不初始化), 其他类不接受
	 */
	private Class boClass(String name) throws ClassNotFoundException{
		
		// Loading with initialize=false means no static initializer runs before the mapping check
		// below.
		Class clazz = Class.forName(name, false, BOService.class.getClassLoader());
		// getClassMetadata returns null for a class not mapped in this module's factory, so only
		// entities mapped there pass.
		if(EAPSessionFactory.getInstance().getSessionFactory(module).getSessionFactory().getClassMetadata(clazz)==null){
			throw new IllegalArgumentException("Javascript传递了无效的BO参数类型:" + name);
		}
		return clazz;
	}
	
	
	public String insert(Map args){
		try{
			preprocess(args);
			new ServiceProxy<Model>(module).insert(instance);
			return "添加数据成功";
		}catch(Exception ex){
			CCFLogger.logger.error(ex, ex);
			// Any failure, including a bad BO name, is logged and returned as a message string
			// instead of thrown.
			return "数据添加异常: " + ex.getMessage();
		}
	}

	public String update(Map args){
		
		try{
			preprocess(args);
			// The id is taken as given from the map; a non-Serializable value fails the cast and
			// ends in the catch below.
			Serializable id = (Serializable) args.get("id");
			ServiceProxy<Model> service = new ServiceProxy<Model>(module);
			service.update(id, instance);
			return "修改数据成功";
		}catch(Exception ex){
			CCFLogger.logger.error(ex, ex);
			return "数据修改异常: " + ex.getMessage();
		}
	}
	
	/**
	 * Unlike insert and update, failures here propagate to the caller.
	 */
	public List findByProperty(Map args) throws ClassNotFoundException{
		
		this.BOClass = (String) args.get("BO");
		String prop = (String) args.get("prop");
		Object value = args.get("value");
		ServiceProxy<Model> service = new ServiceProxy<Model>(module);
		return service.findByProperty(boClass(BOClass), prop, value);
	}
	
	
	@Override
	public void after(HttpServletRequest request) throws ServiceInvocationException {
		
		//after方法为空操作
	}
	
	@Override
	public void before(HttpServletRequest request) throws ServiceInvocationException {
		
		// A context path of "/crm" gives module "crm"; only the first leading slash is removed.
		this.module = request.getContextPath().replaceFirst("^/", "");
	}
}
