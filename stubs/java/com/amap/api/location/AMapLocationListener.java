// Stand-in for com.amap.api.location.AMapLocationListener (not the AMap SDK: the served
// com.amap.api:location jar cannot give a fix here, see AMapLocationClient): told each fix or
// failure.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
