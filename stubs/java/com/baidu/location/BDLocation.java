// Stand-in for com.baidu.location.BDLocation (not the Baidu SDK, which no registry serves; a
// plain stand-in): a position and its address line. The coordinates are the platform's as they
// are (no bd09ll conversion).
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
