/*
 * Sends a change to the user's profile to the server and updates the screen that asked for it; it
 * also picks the best last-known device location. setUserInfo builds a parameter map from the
 * stored user id, the change type and the new value, and posts it through HRNetwork as
 * "updateUserInfo". For types 2 and 7, a successful reply closes the calling activity and passes
 * the new value to the static PersonalInformationActivity.instance, so that instance must already
 * exist. getLocation is static and does not depend on setUserInfo: it returns the most accurate
 * cached fix across the enabled providers, or null.
 */
package com.fennoria.hongfuhome.action.activity.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.fennoria.hongfuhome.action.activity.my.PersonalInformationActivity;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * user 用户修改基本信息
 *   参数含义： 
     userid ：用户id 
     type ：2名称，7V卡会员号
     new ：新数据
 */

public class UpdataUserData {

    /**
     * 修改用户👤基本信息
     * @param newValue 新数据
     */
    public void setUserInfo(final Activity activity, final int type, final String newValue){
        Map<String, String> map = new HashMap<>();
        // The user id is read from the "user_info" preferences under "user_id" and is sent exactly
        // as stored.
        map.put("userid", SharedPreferencesUtil.getString(activity,"user_info","user_id"));
        // The int type goes to the server as text, for example 7 becomes "7".
        map.put("type", type+"");
        map.put("new", newValue);
        HRNetwork.shared().request(activity, "updateUserInfo", map, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map result) {
                // The activity is finished before the personal information screen is updated, so
                // the user returns to that screen with the new name already shown.
                if(type==2){
                    activity.finish();
                    PersonalInformationActivity.instance.updataName(newValue);
                }

                // Type 7 shows "绑定成功". Every other type, type 2 included, reaches the else branch
                // and shows "修改成功". Types other than 2 and 7 only show the toast and leave the
                // activity open.
                if(type==7){
                    activity.finish();
                    PersonalInformationActivity.instance.updataVipnumber(newValue);
                    Toast.makeText(activity,"绑定成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error(String message) {
                // The server or network error text is shown unchanged.
                Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取定位信息
     */
    public static Location getLocation(Context context) {
        // 获取到LocationManager对象
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed. If there are none, the loop does not run and null is
        // returned.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            // If neither fine nor coarse location permission is granted, null is returned even
            // when providers exist.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            // 取精度最高的位置
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }
}
