// Stand-in for Play services' FusedLocationProviderApi: the newest last-known location of Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
			} catch (SecurityException e) {
				// No location permission for this provider.
			}
		}
		return newest;
	}
}
