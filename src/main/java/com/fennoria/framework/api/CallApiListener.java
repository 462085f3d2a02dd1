package com.fennoria.framework.api;

import com.fennoria.framework.api.entity.BaseApiResultEntity;

/**
 * ApiService treats a null result as a timeout.
 */
public interface CallApiListener {
	/**
	 * 接口调用结果监听方法
	 * @param apiName 接口名称
	 * @param result 调用返回结果
	 */
	public void CallApiResult(String apiName, BaseApiResultEntity result);
}
