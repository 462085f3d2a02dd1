/*
 * Serializable result holder for an API call, carrying an API type, a result string and an error
 * description, each starting as an empty string and set by the constructor to an empty string
 * again. It also implements the cache entity interface, so it can be passed where CacheDataManager
 * expects a cache entity.
 */
package com.fennoria.framework.api.entity;

import com.fennoria.framework.cachedata.CacheEntityDataListener;

import java.io.Serializable;

/**
 * File Name:		BaseApiResultEntity.java
 * Comments:		基础Api接口返回结果实体基类
 *
 */
public class BaseApiResultEntity implements CacheEntityDataListener, Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8833308047934285988L;
	
	// Api类型
	private String ApiType = "";
	public String getApiType() {
		return ApiType;
	}
	public void setApiType(String apiType) {
		this.ApiType = apiType;
	}
	
	// 返回的结果
	private String Result = "";
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		this.Result = result;
	}
		
	// 错误描述
	private String ErrDescription = "";
	public String getErrDescription() {
		return ErrDescription;
	}
	public void setErrDescription(String errDescription) {
		this.ErrDescription = errDescription;
	}
	
	/**
	 * 构造函数
	 */
	public BaseApiResultEntity() {
		this.setApiType("");
		this.setResult("");
		this.setErrDescription("");
	}
	
	/**
	 * The three CacheEntityDataListener methods do no work here: setting a field is ignored and
	 * both getters return null, so none of the three fields above is mapped to a cache column by
	 * this class.
	 */
	@Override
	public void SetEntityFieldValue(String fieldName, String fieldValue) {
	}
	
	@Override
	public String getEntityFieldValue(String entityFieldName) {
		return null;
	}
	
	@Override
	public String[] getEntityFieldNames() {
		return null;
	}
}
