/*
 * City node whose children are its counties. getRegionList returns the live list, so adding to it
 * changes this city.
 */
package com.fennoria.framework.ui.selectaddress;

import java.util.List;

/**
 * 市（province_data.xml中的&lt;city&gt;）
 */
public class CityModel extends AreaModel<RegionModel> {

	public CityModel(long id, String name) {
		super(id, name);
	}

	public List<RegionModel> getRegionList() {
		return children;
	}
}
