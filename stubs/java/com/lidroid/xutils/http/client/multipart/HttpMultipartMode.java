// Stand-in for com.lidroid.xutils.http.client.multipart.HttpMultipartMode (not the real xUtils,
// which no registry serves): the multipart modes, handed on to the served httpmime's modes of the
// same name.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE
}
