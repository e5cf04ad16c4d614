package com.ralrarix.util;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrarix.dataobject.LocationMapDO;
import com.brirator.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An asynchronous task that geocodes the specified address using a web service.
 * If successful, it returns a {@link LocationMapDO}, 
 * otherwise it may return <code>null</code>.
 *
 */

class GeocodeWebTask extends AsyncTask<String, Integer, LocationMapDO> {

	private LocationMapDO result = null;
	private Context context;
	private LocationMapListener callback;

	@Override
	protected LocationMapDO doInBackground(String... params) {

		return geocodeAddress(params);
	}

	@Override
	protected void onPostExecute(LocationMapDO lmdo) {

	
		deliverResult(lmdo);
	}

	public GeocodeWebTask(Context context, LocationMapListener callback) {
		this.context = context;
		this.callback = callback;
	}

	protected LocationMapDO geocodeAddress(String... params) {
		String address = params[0];
		// Encode address to allow for special characters
		try {
			address = URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String addressEncoded = address;



		HttpUriRequest request = new HttpGet(
				"http://maps.google.com/maps/api/geocode/json?address="
						+ addressEncoded + "&ka&sensor=false");
		HttpClient client = new DefaultHttpClient();

		HttpResponse response;

		StringBuilder stringBuilder = new StringBuilder();

		try {

			response = client.execute(request);

			HttpEntity entity = response.getEntity();

			InputStream stream = entity.getContent();

			int b;

			while ((b = stream.read()) != -1) {

				stringBuilder.append((char) b);

			}

			stream.close();

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} finally {
			client.getConnectionManager().shutdown();
		}

		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject = new JSONObject(stringBuilder.toString());
			System.out.println("Json is: " + jsonObject);

			
			if(jsonObject.length()>0)
			{
				result= new LocationMapDO();
				result.setLocationName(params[0]);
				result.setLatitude(((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location")
								.getDouble("lat"));
	
				result.setLongitude(((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location")
								.getDouble("lng"));
			}

		} catch (JSONException e) {
			LocationHelper.logger.error("JSONException: ", e);
			e.printStackTrace();
			// No usable result, e.g. an empty "results" array
			result = null;

		}
		
		return result;

	}

	protected void deliverResult(LocationMapDO lmdo) {
		super.onPostExecute(lmdo);
		if (lmdo == null) {
			LocationHelper.showOkDialog(context
					.getString(R.string.invalidLocation), context
					.getString(R.string.noLocationFound), context);
		}
		DialogHelper.hideProgress();
		
		callback.onLocationAdded(lmdo);
	}
}
