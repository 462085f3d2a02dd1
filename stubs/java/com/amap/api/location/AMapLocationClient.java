// Stand-in for com.amap.api.location.AMapLocationClient (not the AMap SDK). The served
// com.amap.api:location 11.1.001 jar does not fit here: its constructors declare
// "throws Exception", which the app's caller does not handle, and under Robolectric it starts but
// gives no fix (error 12 without the permission; error 8 "LatLng is error" with the permission
// and a position), while trying to reach AMap's servers. This client hands on to the platform's
// LocationManager instead: the last known or next position of an enabled provider, with its city
// from the platform Geocoder. Without the location permission it reports error 12, with no
// enabled provider error 13, as the SDK does.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    public void setLocationOption(AMapLocationClientOption o) {
        option = o;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(12, "缺少定位权限");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager == null ? null : manager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            fail(13, "定位失败，没有可用的定位来源");
            return;
        }
        try {
            Location best = null;
            for (String p : providers) {
                Location last = manager.getLastKnownLocation(p);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
            if (best != null) {
                final Location fix = best;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
                if (option.onceLocation) return;
            }
            for (String p : providers) {
                manager.requestLocationUpdates(p, option.interval, 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail(12, "缺少定位权限");
        }
    }

    public void stopLocation() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (!started) return;
        if (option.onceLocation) stopLocation();
        AMapLocation result = new AMapLocation(location);
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) result.setCity(found.get(0).getLocality());
        } catch (Exception e) {
            // no geocoder or no answer: the city stays empty
        }
        if (listener != null) listener.onLocationChanged(result);
    }

    private void fail(final int code, final String info) {
        started = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(new AMapLocation(code, info));
            }
        });
    }
}
