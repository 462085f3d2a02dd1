// Stand-in for com.umeng.socialize.media.UMImage (not the real Umeng share SDK, which no registry
// serves): an image to share, from a drawable resource or a URL. Nothing is loaded, since there is
// no share target to send it to.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    @Override
    public String toString() {
        return url != null ? url : "res:" + resId;
    }
}
