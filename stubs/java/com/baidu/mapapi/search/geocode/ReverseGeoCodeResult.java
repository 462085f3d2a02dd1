// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (not the Baidu SDK, which no
// registry serves; a plain stand-in): the address found for a position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
