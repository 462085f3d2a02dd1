/*
 * Value object for one callable endpoint: a name, base and child URLs, an int method code, input
 * parameters, a result entity class, listeners and a current-time field name. The constructor
 * passes each argument through its setter. The lists are stored by reference, so later changes
 * made by the caller show through the getters.
 */
package com.fennoria.framework.api;

import java.util.ArrayList;

public class Api {
	private String name;//接口名
	private String currentTimeFieldName;
	private ArrayList<CallApiListener> listeners;//api监听
	private String baseUrl;//基础url
	private String childUrl;//子url地址
	private int method;//调用方式，get或post
	private ArrayList<ApiInParam> apiInParams;//传递参数
	private Class<?> resultEntityCls;
	
	/**
	 * The parameter order differs from the field order, and name, baseUrl, childUrl and
	 * currentTimeFieldName are all Strings, so swapping two of them still compiles.
	 */
	public Api(String name,String baseUrl,String childUrl,int method,String currentTimeFieldName,Class<?> resultEntityCls,ArrayList<ApiInParam> apiInParams,ArrayList<CallApiListener> listeners){
		this.setName(name);
		this.setListeners(listeners);
		this.setBaseUrl(baseUrl);
		this.setChildUrl(childUrl);
		this.setMethod(method);
		this.setApiInParams(apiInParams);
		this.setCurrentTimeFieldName(currentTimeFieldName);
		// resultEntityCls is Class<?>, so any type is accepted and nothing checks it at
		// construction.
		this.setResultEntityCls(resultEntityCls);
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public ArrayList<ApiInParam> getApiInParams() {
		return apiInParams;
	}

	public void setApiInParams(ArrayList<ApiInParam> apiInParams) {
		this.apiInParams = apiInParams;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CallApiListener> getListeners() {
		return listeners;
	}

	public void setListeners(ArrayList<CallApiListener> listeners) {
		this.listeners = listeners;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getChildUrl() {
		return childUrl;
	}

	public void setChildUrl(String childUrl) {
		this.childUrl = childUrl;
	}

	public Class<?> getResultEntityCls() {
		return resultEntityCls;
	}

	public void setResultEntityCls(Class<?> resultEntityCls) {
		this.resultEntityCls = resultEntityCls;
	}

	public String getCurrentTimeFieldName() {
		return currentTimeFieldName;
	}

	public void setCurrentTimeFieldName(String currentTimeFieldName) {
		this.currentTimeFieldName = currentTimeFieldName;
	}
	
}
