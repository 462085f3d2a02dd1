package com.fennoria.framework.api.listener;

import com.fennoria.framework.api.entity.BaseApiResultEntity;

/**
 * File Name:		OnApiResultListener.java
 * Comments:		与Api接口交互结果监听器
 *
 */
public interface OnApiResultListener {
	
	/**
	 * 处理Api接口交互返回结果
	 * 
	 * @param requestCode：请求Api时传入原值（调用方传入，非Api接口返回）
	 * @param apiResultEntity：Api接口返回的结果实体对象
	 * @param extraObject：请求Api时传入原值（调用方传入，非Api接口返回）
	 * @return 无
	 */
	public void handleApiResult(int requestCode, BaseApiResultEntity apiResultEntity, Object extraObject);
}
