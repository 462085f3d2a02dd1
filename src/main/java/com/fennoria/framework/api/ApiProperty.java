/*
 * Static configuration for one API: action, base URL, method code, description, flags for login,
 * caching and file upload, a cache name, and lists of input and constant parameter descriptors.
 * Every value comes from the constructor and can be replaced through a setter. The lists are held
 * by reference, not copied.
 */
package com.fennoria.framework.api;

import java.util.ArrayList;

public class ApiProperty {
	private String name;
	private String action;
	private String description;
	private boolean needLogin;
	private boolean needCache;
	private boolean singleRecordCache;
	private String cacheName;
	private int method;
	private boolean isUploadFile;
	private ArrayList<ApiInputProperty> inputParams;
	private ArrayList<ApiConstProperty> constParams;
	private String baseUrl;
	
	/**
	 * Five String and four boolean parameters sit in fixed positions, so two swapped arguments of
	 * the same type compile silently; signleRecordCache fills the field singleRecordCache.
	 */
	public ApiProperty(String name,String action,String baseUrl,int method,String description,boolean needLogin,boolean needCache,boolean signleRecordCache,String cacheName,boolean isUploadFile,ArrayList<ApiInputProperty> inputParams,ArrayList<ApiConstProperty> constParams){
		// The doubled semicolons are empty statements and have no effect.
		this.name=name;;
		
		this.action=action;;
		this.baseUrl=baseUrl;;
		this.method=method;;
		
		this.description=description;;
		this.needLogin=needLogin;;
		this.needCache=needCache;
		this.singleRecordCache=signleRecordCache;;
		this.cacheName=cacheName;
		this.isUploadFile=isUploadFile;;
		this.inputParams=inputParams;;
		// Only constParams is set through its setter, which just assigns, so it ends the same as
		// direct assignment.
		this.setConstParams(constParams);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public boolean isNeedCache() {
		return needCache;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public boolean isSingleRecordCache() {
		return singleRecordCache;
	}

	public void setSingleRecordCache(boolean singleRecordCache) {
		this.singleRecordCache = singleRecordCache;
	}

	/**
	 * The getter takes the field name isUploadFile and the setter is setIsUploadFile, unlike
	 * setNeedLogin for needLogin; code that matches accessors by name must allow for this.
	 */
	public boolean isUploadFile() {
		return isUploadFile;
	}

	public void setIsUploadFile(boolean isUploadFile) {
		this.isUploadFile = isUploadFile;
	}

	public ArrayList<ApiInputProperty> getInputParams() {
		return inputParams;
	}

	public void setInputParams(ArrayList<ApiInputProperty> inputParams) {
		this.inputParams = inputParams;
	}

	public ArrayList<ApiConstProperty> getConstParams() {
		return constParams;
	}

	public void setConstParams(ArrayList<ApiConstProperty> constParams) {
		this.constParams = constParams;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getCacheName() {
		return cacheName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	

	
}
