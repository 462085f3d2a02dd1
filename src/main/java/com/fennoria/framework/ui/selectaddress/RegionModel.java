/*
 * County-level leaf whose name and zip code are fixed at construction. The id is set separately
 * through setId and stays 0 until then.
 */
package com.fennoria.framework.ui.selectaddress;

/**
 * 县级（province_data.xml中的&lt;district&gt;）
 */
public class RegionModel {
	private long id;
	private String name;
	private String zipCode;

	public RegionModel(String name, String zipCode) {
		this.name = name;
		this.zipCode = zipCode;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getZipCode() {
		return zipCode;
	}
}
