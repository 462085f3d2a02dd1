package com.fennoria.hongfuhome.action.util;

import android.content.Context;
import android.widget.Toast;

import com.fennoria.hongfuhome.entity.base.LongitudeAndLatitude;
import com.fennoria.hongfuhome.entity.base.SetData;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.utils.HtmlUtil;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide helpers: number and time formatting, input checks, and the stored login, location
 * and settings.
 */
public class Utils {

    // The login lives in the same keys that LoginActivity, FragmentMine and HttpUtils read
    // through SharedPreferencesUtil, so both views of one login agree.
    private static final String USER_FILE = "user_info";
    private static final String LOCATION_FILE = "location_info";
    private static final String SET_FILE = "set_info";
    private static final String UPDATE_FILE = "update_info";

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    // ---------------------------------------------------------------- numbers

    /** Money with two decimals, rounded half up: "12.5" gives "12.50"; empty or not a number gives "0.00". */
    public static String getDecimal(String number) {
        return toBigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Two decimals of a float, e.g. a distance in km: 2.345f gives "2.35". */
    public static String getDecimal(float number) {
        return getDecimal(String.valueOf(number));
    }

    /** A whole number, rounded half up (points): "100.00" gives "100". */
    public static String getNoDecimal(String number) {
        return toBigDecimal(number).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** A whole number typed by the user; text that is not one gives 0. */
    public static long parseLongOrZero(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal toBigDecimal(String number) {
        if (isEmpty(number)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    // ---------------------------------------------------------------- time (millisecond stamps)

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String stampToTime(String stamp) {
        return stampToTime(stamp, "yyyy-MM-dd HH:mm:ss");
    }

    /** The stamp in the given pattern, e.g. "MM/dd HH:mm". Empty gives ""; text that is no number is shown as it is. */
    public static String stampToTime(String stamp, String pattern) {
        if (isEmpty(stamp)) {
            return "";
        }
        long millis;
        try {
            millis = Long.parseLong(stamp.trim());
        } catch (NumberFormatException e) {
            return stamp;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** "yyyy-MM-dd". */
    public static String stampToDate(String stamp) {
        return stampToTime(stamp, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String stampToDateTime(String stamp) {
        return stampToTime(stamp, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd HH:mm" (news times). */
    public static String getDatetime(String stamp) {
        return stampToTime(stamp, "yyyy-MM-dd HH:mm");
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, 1 to 12. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    // ---------------------------------------------------------------- text

    /** Null, "" or only blanks. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** A link with a scheme (http, https, ftp), as opposed to an HTML fragment. */
    public static boolean isURL(String str) {
        return str != null && URL.matcher(str.trim()).matches();
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str.trim()).matches();
    }

    public static String delHTMLTag(String html) {
        return HtmlUtil.deleteHtmlLabel(html);
    }

    public static List<String> stringToList(String[] strings) {
        return new ArrayList<>(Arrays.asList(strings));
    }

    /** The items joined with ",": [a, b] gives "a,b". */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- stored login

    public static void SharedSetData(Context context, UserData userData) {
        SharedPreferencesUtil.putString(context, USER_FILE, "user_id", userData.getUserid());
        SharedPreferencesUtil.putString(context, USER_FILE, "user_type", userData.getUserType());
        SharedPreferencesUtil.putString(context, USER_FILE, "token", userData.getToken());
    }

    /** The stored login; never null: when logged out every field is "". */
    public static UserData SharedGetData(Context context) {
        UserData userData = new UserData();
        userData.setUserid(SharedPreferencesUtil.getString(context, USER_FILE, "user_id"));
        userData.setUserType(SharedPreferencesUtil.getString(context, USER_FILE, "user_type"));
        userData.setToken(SharedPreferencesUtil.getString(context, USER_FILE, "token"));
        return userData;
    }

    /** Logs out: forgets the stored login. */
    public static void clearData(Context context) {
        context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).edit().clear().commit();
    }

    // ---------------------------------------------------------------- stored location

    public static void SharedSetLocalData(Context context, LongitudeAndLatitude data) {
        SharedPreferencesUtil.putString(context, LOCATION_FILE, "longitude", data.getLongitude());
        SharedPreferencesUtil.putString(context, LOCATION_FILE, "latitude", data.getLatitude());
    }

    /** The stored position; never null, "" when none was stored. */
    public static LongitudeAndLatitude SharedGetLocalData(Context context) {
        LongitudeAndLatitude data = new LongitudeAndLatitude();
        data.setLongitude(SharedPreferencesUtil.getString(context, LOCATION_FILE, "longitude"));
        data.setLatitude(SharedPreferencesUtil.getString(context, LOCATION_FILE, "latitude"));
        return data;
    }

    // ---------------------------------------------------------------- message settings

    public static void SharedSetSet(Context context, SetData setData) {
        SharedPreferencesUtil.putString(context, SET_FILE, "notice", setData.getNotice());
        SharedPreferencesUtil.putString(context, SET_FILE, "sound", setData.getSound());
        SharedPreferencesUtil.putString(context, SET_FILE, "shake", setData.getShake());
    }

    /** The message settings; all on ("1") until the user changes them, as push starts on. */
    public static SetData SharedGetSet(Context context) {
        SetData setData = new SetData();
        setData.setNotice(orOn(SharedPreferencesUtil.getString(context, SET_FILE, "notice")));
        setData.setSound(orOn(SharedPreferencesUtil.getString(context, SET_FILE, "sound")));
        setData.setShake(orOn(SharedPreferencesUtil.getString(context, SET_FILE, "shake")));
        return setData;
    }

    private static String orOn(String value) {
        return isEmpty(value) ? "1" : value;
    }

    // ---------------------------------------------------------------- update prompt

    /** "1" = the user chose to ignore the offered version. */
    public static void saveUpdateStatus(Context context, String status) {
        SharedPreferencesUtil.putString(context, UPDATE_FILE, "status", status);
    }

    public static String getUpdateStatus(Context context) {
        return SharedPreferencesUtil.getString(context, UPDATE_FILE, "status");
    }
}
