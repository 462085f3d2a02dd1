/*
 * Plain holder for one address entry at province, city or county level: its index, id, name, and
 * two maps of child entries, one keyed by id and one by index. It has only getters and setters, so
 * callers build and fill both maps.
 */
package com.fennoria.framework.ui.selectaddress;

import java.util.HashMap;

/**
 * 一级地址项（省/市/县级）：序号、ID、名称及下级地址（按ID、按序号）
 */
public class AddressItemModel {
	private int index;
	private Long id;
	private String name;
	private HashMap<Long, AddressItemModel> childMap;
	/**
	 * The key type is Long here too, so a lookup by index must pass a Long, for example get(3L).
	 * An Integer key such as get(3) never matches.
	 */
	private HashMap<Long, AddressItemModel> childMapByIndex;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap<Long, AddressItemModel> getChildMap() {
		return childMap;
	}

	public void setChildMap(HashMap<Long, AddressItemModel> childMap) {
		this.childMap = childMap;
	}

	public HashMap<Long, AddressItemModel> getChildMapByIndex() {
		return childMapByIndex;
	}

	public void setChildMapByIndex(HashMap<Long, AddressItemModel> childMapByIndex) {
		this.childMapByIndex = childMapByIndex;
	}
}
