/*
 * Pairs a base URL with a child path. Only the base can be replaced afterwards, so the host can
 * change while the path stays fixed.
 */
package com.fennoria.framework.api;

/**
 * 接口地址（基地址 + 子地址），CallApiManager按接口名保存
 */
public class ApiUrl {
	private String baseUrl;//基础url
	private String childUrl;//子url地址

	public ApiUrl(String baseUrl, String childUrl) {
		this.baseUrl = baseUrl;
		this.childUrl = childUrl;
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
}
