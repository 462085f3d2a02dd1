package com.fennoria.framework.api.result;

import com.fennoria.framework.api.entity.BaseApiResultEntity;

/** The answer of "getNewsDetail": {result, body: {id, title, ...}}. */
public class GetNewsDetailResultEntity extends BaseApiResultEntity {
	public Body body;

	public static class Body {
		public String title;
	}
}
