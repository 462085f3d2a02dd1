/*
 * Gives the display height in pixels from the context's resources' display metrics.
 */
package com.fennoria.hongfuhome.utils;

import android.content.Context;

public class ScreenWidthAndHeightUtil {

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
