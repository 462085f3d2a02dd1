/*
 * Holds one constant parameter read from apis.xml: its name, type, description and value. All four
 * are set once in the constructor and have no accessors.
 */
package com.fennoria.framework.api;

/**
 * apis.xml中一个通用参数：&lt;const name= type= description=&gt;value&lt;/const&gt;
 */
public class ApiConstProperty {
	private String name;//参数名
	private String type;//参数类型
	private String description;//描述
	private String value;//参数值

	public ApiConstProperty(String name, String type, String description, String value) {
		this.name = name;
		this.type = type;
		this.description = description;
		this.value = value;
	}
}
