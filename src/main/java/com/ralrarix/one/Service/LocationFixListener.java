package com.ralrarix.one.Service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Sends each location fix as IntentType 18, latitude and longitude as text.
 */
class LocationFixListener implements LocationListener {

	final MainServiceAlwaysActive service;

	LocationFixListener(MainServiceAlwaysActive service) {
		this.service = service;
	}

	@Override
	public void onLocationChanged(Location location) {
		service.sendLocation(18, String.valueOf(location.getLatitude()),
				String.valueOf(location.getLongitude()));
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
}
