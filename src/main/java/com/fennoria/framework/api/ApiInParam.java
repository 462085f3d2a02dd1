/*
 * A field/value pair sent with an API call, fixed at construction. The isInput flag is stored, but
 * only field and value can be read back.
 */
package com.fennoria.framework.api;

/**
 * 接口调用时传递的一个参数（字段名, 值）
 */
public class ApiInParam {
	private String field;//参数名
	private String value;//参数值
	private boolean isInput;//是否为输入参数

	public ApiInParam(String field, String value, boolean isInput) {
		this.field = field;
		this.value = value;
		this.isInput = isInput;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}
}
