/*
 * Holds a position as longitude and latitude strings; LongitudeAndLatitude extends it with nothing
 * added.
 */
package com.fennoria.hongfuhome.entity.base;

/**
 * The user's last known position, kept in SharedPreferences "location_info".
 */
public class LocalData {

    /**
     * Both values are text, so callers parse them before any arithmetic.
     */
    private String longitude;
    private String latitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
