package com.ralrarix.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.DeviceRegistrationDO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

/**
 * Sends the GCM registration id to the server in the background.
 */
class DeviceRegistrationTask extends AsyncTask<String, Object, Integer> {

	final SignalsActions actions;
	Context context;

	public DeviceRegistrationTask(SignalsActions actions, Context context) {
		super();
		this.actions = actions;
		this.context = context;

	}

	@Override
	protected Integer doInBackground(String... params) {

		return sendRegistration(params);
	}

	/**
	 * Sends the registration id to the server for push notifications.
	 * 
	 * @return the HTTP status code, or 0 if the request failed
	 */
	protected Integer sendRegistration(String... params) {
		int result = 0;
		if (actions.log.isDebugEnabled()) {
			actions.log.debug("Gcm Registered SendingRegID");
		}

		DeviceRegistrationDO deviceRegistrationDO = new DeviceRegistrationDO();
		deviceRegistrationDO.setUserId(SignalsHelper.getUserId(context));
		deviceRegistrationDO.setgcmRegistrationId(params[0]);

		HttpUriRequest deviceRegistrationRequest = new HttpPut(
				"http://api.acme.example:8080/acmeserver/rest/v3/deviceregistration");
		HttpClient deviceRegistrationHttpClient = new DefaultHttpClient();

		Gson serializer = new Gson();
		String deviceRegistrationRequestJson = serializer
				.toJson(deviceRegistrationDO);
		if (actions.log.isDebugEnabled()) {
			actions.log.debug("Gcm Registered SendingRegID json sent: "
					+ deviceRegistrationRequestJson.toString());
		}
		try {
			StringEntity userRegistrationRequestEntity = new StringEntity(
					deviceRegistrationRequestJson);
			Header requestHeader = new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json");
			userRegistrationRequestEntity.setContentType(requestHeader);

			((HttpPut) deviceRegistrationRequest)
					.setEntity(userRegistrationRequestEntity);

			HttpResponse userRegistrationResponse = deviceRegistrationHttpClient
					.execute(deviceRegistrationRequest);
			result = userRegistrationResponse.getStatusLine().getStatusCode();

		} catch (UnsupportedEncodingException e) {
			actions.log.error(e);
		} catch (ClientProtocolException e) {
			actions.log.error(e);
		} catch (IOException e) {
			actions.log.error(e);
		} catch (Exception e) {
			actions.log.error(e);
		} finally {
			deviceRegistrationHttpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
