package com.fennoria.framework.api.input;

import com.fennoria.framework.api.entity.BaseApiInputEntity;

/** A caller's input of the upload API "upload" of apis.xml: a local file and its tag. */
public class UploadInputEntity extends BaseApiInputEntity {
	private final String file;

	public UploadInputEntity(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}

	public String getType() {
		return "avatar";
	}
}
