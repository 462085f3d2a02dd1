/*
 * Shared base for province and city: a fixed id and name plus a mutable child list. Subclasses
 * hand that list out directly so the XML parser can fill it.
 */
package com.fennoria.framework.ui.selectaddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市共用：id、名称及下级列表
 */
abstract class AreaModel<T> {
	private long id;
	private String name;
	final List<T> children = new ArrayList<T>();

	AreaModel(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
