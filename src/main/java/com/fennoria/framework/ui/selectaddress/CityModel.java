package com.fennoria.framework.ui.selectaddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 市（province_data.xml中的&lt;city&gt;）
 */
public class CityModel {
	private long id;
	private String name;
	private List<RegionModel> regionList = new ArrayList<RegionModel>();

	public CityModel(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<RegionModel> getRegionList() {
		return regionList;
	}
}
