/*
 * Describes one input parameter declared in apis.xml: its name, its type, whether its value is a
 * local file path to upload, and whether it is required. All four are set once in the constructor.
 */
package com.fennoria.framework.api;

/**
 * apis.xml中一个输入参数：&lt;input name= type= isFile= required=/&gt;
 */
public class ApiInputProperty {
	private String name;//参数名（输入实体中get + 首字母大写的参数名即为取值方法）
	private String type;//参数类型
	private boolean isFile;//是否为上传文件（值为本地文件路径）
	private boolean required;//是否必填

	public ApiInputProperty(String name, String type, boolean isFile, boolean required) {
		this.name = name;
		this.type = type;
		this.isFile = isFile;
		this.required = required;
	}

	public String getName() {
		return name;
	}

	public boolean isFile() {
		return isFile;
	}

	public boolean isRequired() {
		return required;
	}
}
