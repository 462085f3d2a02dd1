/*
 * Plain holder for common response fields. The constructor starts each field as an empty string,
 * so the getters give "" rather than null until a setter stores another value.
 */
package com.fennoria.framework.activity;

public class MyBaseEntity {
	private String Result;
	private String ErrDescription;
	private String DstUrl;
	private String Token;
	private String ApiType;
	/**
	 * Goes through the setters, so a subclass that overrides one of them also sees these initial
	 * calls.
	 */
	public MyBaseEntity(){
		this.setToken("");
		this.setApiType("");
		this.setResult("");
		this.setErrDescription("");
		this.setDstUrl("");
	}
	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getApiType() {
		return ApiType;
	}

	public void setApiType(String apiType) {
		ApiType = apiType;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getErrDescription() {
		return ErrDescription;
	}

	public void setErrDescription(String errDescription) {
		ErrDescription = errDescription;
	}

	public String getDstUrl() {
		return DstUrl;
	}

	public void setDstUrl(String dstUrl) {
		DstUrl = dstUrl;
	}
	
}
