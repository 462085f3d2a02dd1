// Stand-in for com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener (not the Baidu SDK,
// which no registry serves; a plain stand-in): told the result of a geocoder search.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
