// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder (not the Baidu SDK, which no registry
// serves; a plain stand-in): holds the result listener. The framework starts no search with it,
// so it has nothing to report.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public void destroy() {
        listener = null;
    }
}
