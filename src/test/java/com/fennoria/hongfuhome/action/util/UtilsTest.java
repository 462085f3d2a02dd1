package com.fennoria.hongfuhome.action.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fennoria.hongfuhome.entity.base.LocalData;
import com.fennoria.hongfuhome.entity.base.LongitudeAndLatitude;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the screens rest on: money and points as shown, time stamps as shown, and the stored
 * login and location, which screens read both through Utils and as SharedPreferencesUtil keys.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the other tests: the server stand-in can bind its port once per JVM
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void moneyHasTwoDecimalsAndPointsNoneBothRoundedHalfUp() {
        assertEquals("12.50", Utils.getDecimal("12.5"));
        assertEquals("0.13", Utils.getDecimal("0.125"));
        assertEquals("1000.00", Utils.getDecimal("1000"));
        assertEquals("2.35", Utils.getDecimal(2.345f));
        // an answer without the field, or with text, shows nothing owed
        assertEquals("0.00", Utils.getDecimal(""));
        assertEquals("0.00", Utils.getDecimal("null"));
        assertEquals("100", Utils.getNoDecimal("100.00"));
        assertEquals("100", Utils.getNoDecimal("99.5"));
        assertEquals("0", Utils.getNoDecimal(null));
    }

    @Test
    public void millisecondStampsAreShownInLocalTime() {
        String stamp = String.valueOf(new GregorianCalendar(2026, 0, 5, 8, 3, 9).getTimeInMillis());
        assertEquals("2026-01-05 08:03:09", Utils.stampToTime(stamp));
        assertEquals("01/05 08:03", Utils.stampToTime(stamp, "MM/dd HH:mm"));
        assertEquals("2026-01-05", Utils.stampToDate(stamp));
        assertEquals("2026-01-05 08:03", Utils.stampToDateTime(stamp));
        assertEquals("2026-01-05 08:03", Utils.getDatetime(stamp));
        // a time the server already wrote out is shown as it is; none gives ""
        assertEquals("2026-01-05 08:03", Utils.stampToTime("2026-01-05 08:03"));
        assertEquals("", Utils.stampToDate(null));
    }

    @Test
    public void theStoredLoginAndLocationReadTheSameBothWays() {
        Context context = RuntimeEnvironment.getApplication();
        // logged out: never null, every field ""
        assertEquals("", Utils.SharedGetData(context).getToken());
        assertEquals("", Utils.SharedGetData(context).getUserid());

        UserData login = new UserData();
        login.setUserid("7");
        login.setUserType("1");
        login.setToken("t-7");
        Utils.SharedSetData(context, login);
        assertEquals("7", SharedPreferencesUtil.getString(context, "user_info", "user_id"));
        assertEquals("1", SharedPreferencesUtil.getString(context, "user_info", "user_type"));
        assertEquals("t-7", SharedPreferencesUtil.getString(context, "user_info", "token"));

        // the logout popup blanks the keys; the clients then send no token
        SharedPreferencesUtil.putString(context, "user_info", "token", "");
        SharedPreferencesUtil.putString(context, "user_info", "user_id", "8");
        assertEquals("", Utils.SharedGetData(context).getToken());
        assertEquals("8", Utils.SharedGetData(context).getUserid());
        assertEquals("1", Utils.SharedGetData(context).getUserType());
        Utils.clearData(context);
        assertEquals("", SharedPreferencesUtil.getString(context, "user_info", "user_id"));

        LongitudeAndLatitude here = new LongitudeAndLatitude();
        here.setLongitude("113.93");
        here.setLatitude("22.53");
        Utils.SharedSetLocalData(context, here);
        assertEquals("113.93", SharedPreferencesUtil.getString(context, "location_info", "longitude"));
        SharedPreferencesUtil.putString(context, "location_info", "latitude", "22.54");
        LocalData stored = Utils.SharedGetLocalData(context);
        assertEquals("113.93", stored.getLongitude());
        assertEquals("22.54", stored.getLatitude());
    }
}
