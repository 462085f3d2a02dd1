// Stand-in for com.lidroid.xutils.http.client.multipart.content.FileBody (not the real xUtils,
// which no registry serves): a file part of a MultipartEntity, written by the served httpmime.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file) {
        super(file);
    }
}
