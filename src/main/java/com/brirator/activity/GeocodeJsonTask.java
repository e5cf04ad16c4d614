/*
 * Fallback geocoder: in the background it queries the Google Maps geocoding web API over HTTP for
 * a place name and parses the reply as JSON, then on the main thread it puts a marker at the first
 * result's location on the owning LocationMap. The background step returns an empty JSONObject
 * when no body that can be parsed arrives, and handleGeocodeResult treats that empty object as a
 * connectivity error. GeocodeAddressTask starts it after the platform lookup fails, with a
 * progress dialog already showing, and this task hides that dialog at the end.
 */
package com.brirator.activity;

import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brirator.R;
import com.ralrarix.util.DialogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GeocodeJsonTask extends AsyncTask<String, Void, JSONObject> {

    private final LocationMap map;

    GeocodeJsonTask(LocationMap map) {
        this.map = map;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return fetchGeocodeJson(params);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        handleGeocodeResult(json);
    }

    /**
     * Only params[0] is used. It is URL-encoded as UTF-8 so spaces and symbols survive in the
     * query string, for example New York becomes New+York.
     */
    protected JSONObject fetchGeocodeJson(String... params) {
        String place = params[0];
        HttpClient client = new DefaultHttpClient();
        try {
            place = URLEncoder.encode(place, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?address=" + place + "&ka&sensor=false");
        StringBuilder stringBuilder = new StringBuilder();

        try {
            // A ClientProtocolException or IOException from here on is caught below with no
            // action, leaving the builder with whatever was read so far, which may be nothing.
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Reads the body one byte at a time and appends each byte as a single char until read
            // returns -1 at the end of the stream.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
            stream.close();
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // Runs whether or not the request succeeded, releasing the connections of this
            // per-call client.
            client.getConnectionManager().shutdown();
        }

        // Starts as an empty object, so a failed request or a malformed body yields an object of
        // length 0 rather than null.
        JSONObject jObject = new JSONObject();
        try {
            // An empty builder makes this constructor throw JSONException, which leaves the empty
            // object in place.
            jObject = new JSONObject(stringBuilder.toString());
            System.out.println("Json is: " + jObject);
        } catch (JSONException e) {
            map.logger.error("JSONException: ", e);
            e.printStackTrace();
        }
        return jObject;
    }

    protected void handleGeocodeResult(JSONObject jObject) {
        super.onPostExecute(jObject);
        // Any parsed key counts as a reply; only the empty object from a failed fetch reaches the
        // no-internet branch.
        if (jObject.length() > 0) {
            if (map.map != null) {
                // The map is cleared before parsing, so a reply that fails to parse still removes
                // the previous marker.
                map.map.clear();
            }
            try {
                // Reads results[0].geometry.location.lat. An empty results array or a missing key
                // throws JSONException, which is handled by the catch below.
                map.latitude = ((JSONArray) jObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                map.longitude = ((JSONArray) jObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                LatLng loc = new LatLng(map.latitude, map.longitude);
                if (map.map != null) {
                    map.map.addMarker(new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.drawable.add_reminder_location_pointer)));

                    map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 15));
                }
            } catch (JSONException e) {
                map.logger.error("JSONException: ", e);
                map.showErrorDialog(map.getString(R.string.error), map.getString(R.string.unableToGetLocation));
            } catch (Exception e) {
                map.logger.error("Exception: ", e);
                map.showErrorDialog(map.getString(R.string.error), map.getString(R.string.unableToGetLocation));
            }
        } else {
            map.showErrorDialog(map.getString(R.string.error), map.getString(R.string.noInternet));
        }
        // Runs on every path, after any error dialog has been shown.
        DialogHelper.hideProgress();
    }

}
