/*
 * Turns a typed place name into coordinates using the platform Geocoder, off the main thread, then
 * updates the owning LocationMap's shared latitude, longitude and marker on the main thread.
 * doInBackground returns a status code that onPostExecute branches on: 0 means the lookup threw, 1
 * means the name was empty, and 2 means the lookup completed. On code 0, if a network connection
 * is available, the same name is handed to GeocodeJsonTask as a web fallback. The fields placeName
 * and addresses carry data from the background step to the result step.
 */
package com.brirator.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brirator.R;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.network.NetworkChecker;

import java.io.IOException;
import java.util.List;

class GeocodeAddressTask extends AsyncTask<String, Void, Integer> {

    Geocoder geocoder;
    /**
     * Set only on the path that returns 2, and read only when the result is 2; it may be empty
     * when nothing matched.
     */
    List<Address> addresses;
    /**
     * Kept so the fallback task in handleLookupResult can be given the exact text that was
     * searched.
     */
    String placeName;
    private final LocationMap map;

    GeocodeAddressTask(LocationMap map) {
        this.map = map;
        // The activity itself serves as the Geocoder's Context.
        geocoder = new Geocoder(map);
    }

    @Override
    protected Integer doInBackground(String... params) {
        return lookupAddresses(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleLookupResult(result);
    }

    /**
     * Only params[0] is used. An empty name returns 1 without touching the geocoder, any exception
     * from the lookup is logged and returns 0, and otherwise 2 is returned, even when no address
     * matched.
     */
    protected Integer lookupAddresses(String... params) {
        placeName = params[0];
        if (placeName.length() == 0) {
            return 1;
        }
        try {
            // Asks for at most one result, so only the best match is ever considered.
            addresses = geocoder.getFromLocationName(params[0], 1);
        } catch (IOException ioe) {
            map.logger.error(ioe);
            return 0;

        } catch (Exception e) {
            map.logger.error(e);
            return 0;
        }
        return 2;
    }

    protected void handleLookupResult(Integer result) {
        super.onPostExecute(result);
        // Hides the progress dialog shown for this search before any error dialog or fallback
        // progress can appear.
        DialogHelper.hideProgress();
        // Reset on every result, so only the success path with a match leaves a real latitude
        // here.
        map.latitude = 0.0;
        if (result == 2) {
            if (addresses.size() > 0) {
                if (map.map != null) {
                    // Clears earlier markers so only the new match is shown.
                    map.map.clear();
                }
                map.latitude = addresses.get(0).getLatitude();
                map.longitude = addresses.get(0).getLongitude();
                LatLng loc = new LatLng(map.latitude, map.longitude);
                if (map.map != null) {
                    map.map.addMarker(new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.drawable.add_reminder_location_pointer)));

                    // Zoom level 15 centres the camera on the match, e.g. a result at 48.85, 2.35
                    // becomes the centre of a close street-level view.
                    map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 15));
                }
            } else {
                // The lookup completed but found no address for the name.
                map.showErrorDialog(map.getString(R.string.invalidLocation), map.getString(R.string.noLocationFound));
            }
        } else if (result == 1) { // place name is empty
            map.showErrorDialog(map.getString(R.string.googleMap), map.getString(R.string.pleaseProvideTheProperPlace));
        } else {
            // Check if network connection is available
            NetworkChecker networkChecker = new NetworkChecker(map);
            // Code 0 means the Geocoder failed, so with a connection the web geocoding API is
            // tried next, and without one an offline error is shown.
            if (networkChecker.isNetworkConnected()) {
                // The fallback task hides this progress dialog when it finishes.
                DialogHelper.showProgress(map, map.getString(R.string.gettingLocation), false);
                GeocodeJsonTask dohh = new GeocodeJsonTask(map);
                dohh.execute(placeName);
            } else {
                map.showErrorDialog(map.getString(R.string.error), map.getString(R.string.noInternet));
            }
        }
        // remove the keyboard when search operation is complete
        map.searchView.clearFocus();
    }


}
