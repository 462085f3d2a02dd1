package com.fennoria.hongfuhome.utils;

import android.content.Context;

public class StatusBarHeight {

    /** The system status bar height in pixels, 0 when the system does not define it. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
