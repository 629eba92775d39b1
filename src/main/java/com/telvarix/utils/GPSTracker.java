/*
 * Looks up a last known location once, in the constructor, trying the GPS provider first and the
 * network provider second. No location updates are requested, so the values never change after
 * construction. canGetLocation tells whether a location was found, and the getters return 0 when
 * none was.
 */
package com.telvarix.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from the GPS or the network provider.
 */
public class GPSTracker {

	public boolean canGetLocation = false;
	private Location location;

	public GPSTracker(Context context, Activity activity) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				// The null check means the network provider is used only when GPS is disabled or
				// had no stored fix.
				if (location == null && locationManager.isProviderEnabled(provider)) {
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// Without permission the location stays null, so canGetLocation ends false.
			AndroidLog.e("GPSTracker", "Location permission not granted");
		}
		canGetLocation = location != null;
	}

	public double getLatitude() {
		// 0 is also a valid coordinate, so check canGetLocation to tell a real 0 from no location.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}
}
