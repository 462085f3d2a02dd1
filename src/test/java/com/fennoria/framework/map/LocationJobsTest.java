package com.fennoria.framework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Locating the device through BaiduMapManager and its location stand-in, fed by the platform's LocationManager
 * (the stand-in's own Geocoder has no answers under Robolectric, so no address line is checked).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationJobsTest {

	@Test
	public void deviceIsLocatedWithItsAddress() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		final List<String> got = new ArrayList<String>();

		BaiduMapManager.instance().Initialize(app);
		assertTrue(BaiduMapManager.instance().GetSelfLocation(new MapListener() {
			public void GetSelfLocationResult(double longitude, double latitude, String strAddress) {
				got.add(longitude + "," + latitude);
			}
		}));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.540);
		fix.setLongitude(113.953);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		fix.setLatitude(23.129);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// one fix only: the manager stops the client on its first answer
		assertEquals("[113.953,22.54]", got.toString());
	}
}
