// Stand-in for com.baidu.location.LocationClient (not the Baidu SDK, which no registry serves; a
// plain stand-in, no Baidu service is reached). It hands on to the platform's LocationManager:
// start() reports the last known position of an enabled provider (GPS only when the option opens
// it) and then each update, every scanSpan ms at most, until stop(); the address line comes from
// the platform Geocoder when the option asks for it. Without the location permission or an
// enabled provider nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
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

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption o) {
        option = o;
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        started = true;
        try {
            Location best = null;
            for (String p : manager.getProviders(true)) {
                if (LocationManager.GPS_PROVIDER.equals(p) && !option.openGps) continue;
                Location last = manager.getLastKnownLocation(p);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
                manager.requestLocationUpdates(p, Math.max(option.scanSpan, 0), 0f, updates, Looper.getMainLooper());
            }
            if (best != null) {
                final Location fix = best;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
            }
        } catch (SecurityException e) {
            stop();
        }
    }

    public void stop() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(updates);
    }

    private void deliver(Location location) {
        if (!started) return;
        String address = null;
        if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) address = found.get(0).getAddressLine(0);
            } catch (Exception e) {
                // no geocoder or no answer: no address line
            }
        }
        BDLocation result = new BDLocation(location.getLatitude(), location.getLongitude(), address);
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(result);
    }
}
