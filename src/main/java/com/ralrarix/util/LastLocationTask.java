package com.ralrarix.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.ralrarix.dataobject.LocationMapDO;

/**
 * An asychronous task that reads the last known location from the best
 * enabled provider and reverse-geocodes it.
 */

public class LastLocationTask extends AsyncTask<String, Integer, LocationMapDO> {

	double accuracy = 0.0;
	String providerName = null;
	private Context context;
	private LocationManager locationManager;
	private LocationMapListener callback;
	private LocationMapDO locationMap;
	private boolean reverseOnFinish = false;

	@Override
	protected LocationMapDO doInBackground(String... arg0) {

		return findLastLocation(arg0);
	}

	@Override
	protected void onPostExecute(LocationMapDO lmdo) {
		deliverResult(lmdo);
	}

	public LastLocationTask(Context context, LocationManager locationM,
			LocationMapListener callback) {
		this.context = context;
		this.locationManager = locationM;
		this.callback = callback;
	}

	public LastLocationTask(Context context, LocationManager locationM,
			LocationMapListener callback, boolean reverseOnFinish) {
		this.context = context;
		this.locationManager = locationM;
		this.callback = callback;
		this.reverseOnFinish = reverseOnFinish;

	}

	protected LocationMapDO findLastLocation(String... params) {

		Criteria locationCriteria = new Criteria();
		locationCriteria.setPowerRequirement(Criteria.POWER_LOW);
		locationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
		final String provider = locationManager.getBestProvider(
				locationCriteria, true);
		Location lastLocation = null;

		if (provider != null) {
			lastLocation = locationManager.getLastKnownLocation(provider);
		}

		if (lastLocation != null) {
			this.locationMap = toLocationMap(lastLocation);
		}

		if (locationMap != null) {
			locationMap.setLocationName(LocationHelper.reverseGeocode(context,
					locationMap.getLatitude(), locationMap.getLongitude()));
		}

		return locationMap;
	}

	protected void deliverResult(LocationMapDO lmdo) {
		super.onPostExecute(lmdo);
		if (reverseOnFinish) {
			callback.onLocationChanged(lmdo);
		} else {
			callback.onLocationRemoved(lmdo);
		}
	}

	// Only fixes accurate to 2000 metres are accepted
	private LocationMapDO toLocationMap(Location lastLocation) {
		LocationMapDO lmdo = null;
		if (lastLocation != null) {
			if (lastLocation.getAccuracy() <= 2000) {
				lmdo = new LocationMapDO();
				lmdo.setLatitude(lastLocation.getLatitude());
				lmdo.setLongitude(lastLocation.getLongitude());
			}
		}
		return lmdo;
	}
}
