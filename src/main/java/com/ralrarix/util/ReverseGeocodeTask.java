package com.ralrarix.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * An asynchronous task that reverse-geocodes the given coordinates. If
 * successful, it returns a string address, otherwise it  may
 * return <code>null</code>.
 * 
 * 
 */
final class ReverseGeocodeTask extends AsyncTask<Void, Void, String> {

	
	final Context context;
	final double latitude;
	final double longitude;
	
	ReverseGeocodeTask(Context context, double latitude, double longitude) {
				
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
	
	}

	/**
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Void... params) {

		// Tries to find a reverse-geocoded address using Android's
		// Geocoder
		
	
		return reverseGeocodeInBackground(params);
	}

	protected String reverseGeocodeInBackground(Void... params) {
		String addressName = null;

		Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
		try {

			List<Address> address = geoCoder.getFromLocation(latitude, longitude, 1);
			if (address.size() == 0) {
				addressName = null;
			} else {

				addressName = address.get(0).getAddressLine(0);
				Log.d("Location Reminder ", "Address" + addressName);

			}
		

		} catch (Exception e) {
			e.printStackTrace();

			LocationHelper.logger.error("IOException",e);
		}
		return addressName;
	}
	

}
