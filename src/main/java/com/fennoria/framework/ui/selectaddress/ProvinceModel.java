package com.fennoria.framework.ui.selectaddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 省（province_data.xml中的&lt;province&gt;）
 */
public class ProvinceModel {
	private long id;
	private String name;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public ProvinceModel(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
