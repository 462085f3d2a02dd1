package com.fennoria.framework.api.result;

import com.fennoria.framework.api.entity.BaseApiResultEntity;

import java.util.List;

/** The answer of "getArea" as fastjson maps it: {result, body: {list: [{id, name}]}}. */
public class GetAreaResultEntity extends BaseApiResultEntity {
	public Body body;

	public static class Body {
		public List<Area> list;
	}

	public static class Area {
		public String id;
		public String name;
	}
}
