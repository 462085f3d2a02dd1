package com.fennoria.framework.api.input;

import com.fennoria.framework.api.entity.BaseApiInputEntity;

/** A caller's input of the API "getNewsDetail" of apis.xml: one news item by id. */
public class GetNewsDetailInputEntity extends BaseApiInputEntity {
	private final String id;

	public GetNewsDetailInputEntity(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
