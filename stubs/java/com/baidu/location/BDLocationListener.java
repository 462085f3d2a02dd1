// Stand-in for com.baidu.location.BDLocationListener (not the Baidu SDK, which no registry
// serves; a plain stand-in): told each position the LocationClient gets.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
