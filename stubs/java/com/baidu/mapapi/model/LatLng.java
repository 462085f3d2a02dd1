// Stand-in for com.baidu.mapapi.model.LatLng (not the Baidu SDK, which no registry serves; a
// plain stand-in): a latitude and longitude.
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
