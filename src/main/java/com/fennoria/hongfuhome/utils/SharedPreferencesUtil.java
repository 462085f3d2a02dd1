package com.fennoria.hongfuhome.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string settings kept per file name (user_info, mark, location_info, ...).
 */
public class SharedPreferencesUtil {

    /**
     * Returns the stored value, or "" when the key was never written (screens switch on it).
     */
    public static String getString(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }
}
