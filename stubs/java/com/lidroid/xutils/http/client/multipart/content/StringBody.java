// Stand-in for com.lidroid.xutils.http.client.multipart.content.StringBody (not the real xUtils,
// which no registry serves): a text part of a MultipartEntity, written by the served httpmime.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
        super(text, charset);
    }
}
