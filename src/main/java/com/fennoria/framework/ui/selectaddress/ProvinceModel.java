/*
 * Province node whose children are its cities. getCityList returns the live list that the parser
 * appends to.
 */
package com.fennoria.framework.ui.selectaddress;

import java.util.List;

/**
 * 省（province_data.xml中的&lt;province&gt;）
 */
public class ProvinceModel extends AreaModel<CityModel> {

	public ProvinceModel(long id, String name) {
		super(id, name);
	}

	public List<CityModel> getCityList() {
		return children;
	}
}
