package com.fennoria.framework.api.result;

import com.fennoria.framework.api.entity.BaseApiResultEntity;

/** The answer of "upload": {result, body: the stored file's URL}. */
public class UploadResultEntity extends BaseApiResultEntity {
	public String body;
}
