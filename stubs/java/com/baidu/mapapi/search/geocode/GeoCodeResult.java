// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult (not the Baidu SDK, which no
// registry serves; a plain stand-in): the position found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
