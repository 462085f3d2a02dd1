// Stand-in for com.baidu.mapapi.SDKInitializer (not the Baidu SDK, which no registry serves; a
// plain stand-in): there is no map engine to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
