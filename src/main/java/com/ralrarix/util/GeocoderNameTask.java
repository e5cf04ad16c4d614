package com.ralrarix.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.ralrarix.dataobject.LocationMapDO;
import com.ralrarix.network.NetworkChecker;
import com.brirator.R;

import java.io.IOException;
import java.util.List;

/**
 * An asynchronous task that geocodes addresses using
 * {@link android.location.Geocoder}. If successful, it returns a
 * {@link com.ralrarix.dataobject.LocationMapDO}, otherwise it may return
 * <code>null</code>.
 * 
 * 
 */
public class GeocoderNameTask extends AsyncTask<String, Integer, LocationMapDO> {

	LocationMapDO location;

	List<Address> addresses;
	Context context;
	Geocoder geocoder;
	private LocationMapListener callback;

	@Override
	protected LocationMapDO doInBackground(String... params) {

		return lookupLocationByName(params);

	}

	@Override
	protected void onPostExecute(LocationMapDO lmdo) {

		deliverResult(lmdo);
	}

	public GeocoderNameTask(Context context, LocationMapListener callback) {
		this.context = context;
		geocoder = new Geocoder(context);
		this.callback = callback;
		location = new LocationMapDO();

	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		DialogHelper.showProgress(context,
				this.context.getString(R.string.gettingLocation), false);

	}

	protected LocationMapDO lookupLocationByName(String... params) {

		location.setLocationName(params[0]);

		/**
		 * Try finding location data from android.location.geocoder
		 */
		try {
			addresses = geocoder.getFromLocationName(
					location.getLocationName(), 1);
		} catch (IOException e) {
			LocationHelper.logger.error(e);
			return null;
		} catch (Exception e) {
			LocationHelper.logger.error(e);
			return null;
		}

		return location;
	}

	protected void deliverResult(LocationMapDO lmdo) {
		super.onPostExecute(lmdo);

		DialogHelper.hideProgress();
		if (lmdo != null && addresses != null) {

			if (addresses.size() > 0) {

				location.setLatitude(addresses.get(0).getLatitude());
				location.setLongitude(addresses.get(0).getLongitude());

			} else {
				LocationHelper.showOkDialog(context
						.getString(R.string.invalidLocation), context
						.getString(R.string.noLocationFound), context);
				lmdo = null;
			}

		} else {
			if (location.getLocationName().length() == 0) {

				LocationHelper.showOkDialog(context
						.getString(R.string.googleMap), context
						.getString(R.string.pleaseProvideTheProperPlace),
						context);

			} else {
				// Fall back to the web geocoding service when online
				boolean gpsConnected = new NetworkChecker(context)
						.isNetworkConnected();
				if (gpsConnected) {
					DialogHelper.showProgress(context, this.context
							.getString(R.string.gettingLocation), false);
					LocationMapListener listener = callback;
					new GeocodeWebTask(this.context, listener).execute(location
							.getLocationName());
					return;
				} else {
					location=null;
					LocationHelper.showOkDialog(context
							.getString(R.string.error), context
							.getString(R.string.noInternet), context);
				}
			}
		}
		callback.onLocationAdded(lmdo);
	}

}
