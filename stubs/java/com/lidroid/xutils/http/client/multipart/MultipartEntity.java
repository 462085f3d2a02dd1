// Stand-in for com.lidroid.xutils.http.client.multipart.MultipartEntity (not the real xUtils,
// which no registry serves): a multipart/form-data request body, built by the served httpmime
// (org.apache.http.entity.mime.MultipartEntity) with the given mode, boundary and charset.
package com.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()), boundary, charset);
    }
}
