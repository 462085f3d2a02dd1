package com.fennoria.framework.api.input;

import com.fennoria.framework.api.entity.BaseApiInputEntity;

/** A caller's input of the API "getArea" of apis.xml: the areas under a parent area. */
public class GetAreaInputEntity extends BaseApiInputEntity {
	private final String id;

	public GetAreaInputEntity(String id) {
		this.id = id;
	}

	public String getUserid() {
		return "";
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return "1";
	}
}
