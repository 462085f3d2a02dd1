package com.fennoria.hongfuhome.utils;

import android.content.Context;

public class DpAndPxUtil {

    /** dp to pixels for this screen's density, rounded. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
