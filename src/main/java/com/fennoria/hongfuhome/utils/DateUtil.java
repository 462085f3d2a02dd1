package com.fennoria.hongfuhome.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond time stamps.
 */
public class DateUtil {

    /** Date only, e.g. 2024-03-15 (membership expiry). */
    public static String getDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** Date and time, e.g. 2024-03-15 14:05:09 (rebate records). */
    public static String getDateTimeOne(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
