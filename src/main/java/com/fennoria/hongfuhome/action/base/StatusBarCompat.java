package com.fennoria.hongfuhome.action.base;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Gives the status bar the screen's colour where the system allows it (Android 5.0 and later).
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }
}
