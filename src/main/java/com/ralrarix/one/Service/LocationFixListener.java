package com.ralrarix.one.Service;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Sends each location fix as IntentType 18, latitude and longitude as text, and the fix's
 * accuracy as the "Radius" within which ReminderEngine looks for place reminders.
 */
class LocationFixListener implements LocationListener {

	final MainServiceAlwaysActive service;

	LocationFixListener(MainServiceAlwaysActive service) {
		this.service = service;
	}

	@Override
	public void onLocationChanged(Location location) {
		Intent intent = service.locationIntent(18, String.valueOf(location.getLatitude()),
				String.valueOf(location.getLongitude()));
		if (location.hasAccuracy()) {
			intent.putExtra("Radius", location.getAccuracy());
		}
		service.startService(intent);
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
