package com.ralrarix.fetch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class GcmRegistrar {

	GoogleCloudMessaging gcm;
	String regId;

	private final Logger logger = Logger.getLogger(GcmRegistrar.class);

	Context context;

	public GcmRegistrar(Context context) {
		this.context = context;
	}

	public void checkRegistration() {
		SharedPreferences generalPrefs = context.getSharedPreferences(
				"generalPref", Context.MODE_PRIVATE);
		boolean isDeviceRegistrationDone = generalPrefs.getBoolean(
				"IsDeviceRegDone", true);
		if (!isDeviceRegistrationDone) {
			registerDevice();
		} else {
			boolean isPushReceived = generalPrefs.getBoolean(
					"IsFirstPushReceived", false);
			if (!isPushReceived) {
				HttpResponse response;
				String url = "http://api.backend.example:8080/appserver/rest/checkgcmregid/"
						+ SignalsHelper.getUserId(context);

				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();

				try {
					response = client.execute(get);
					int responseStatus = response.getStatusLine()
							.getStatusCode();

					if (logger.isDebugEnabled()) {
						logger.debug("Gcm Response code received in GetGCMID "
								+ responseStatus);
					}

					if (responseStatus == 200) {
						HttpEntity entity = response.getEntity();
						String content = EntityUtils.toString(entity);

						boolean isRegistrationRequired = Integer.valueOf(content).intValue() == 1;
						if (isRegistrationRequired) {
							registerDevice();
						}
					}

				} catch (Exception e) {
					logger.error("Gcm Exception : ", e);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}
	}

	public void registerDevice() {
		Context context = this.context;
		gcm = GoogleCloudMessaging.getInstance(context);
		regId = getStoredRegId(context);
		if (regId.isEmpty()) {
			registerInBackground();
			logger.debug("Gcm New registered id = " + regId);

		}
	}

	private String getStoredRegId(Context context) {
		final SharedPreferences prefs = SharedPrefs.getGeneralPrefs(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			logger.info("Gcm Registration not found.");
			return "";
		}
		// A registration ID stored under another app version is not used.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = SignalsHelper.getVersionCode(context);
		if (registeredVersion != currentVersion) {
			logger.info("Gcm App version changed.");
			return "";
		}
		return registrationId;
	}

	private void registerInBackground() {
		new GcmRegisterTask(this).execute();
	}

	final void storeRegId(Context context, String regId) {
		final SharedPreferences prefs = SharedPrefs.getGeneralPrefs(context);
		int appVersion = SignalsHelper.getVersionCode(context);
		logger.info("Gcm Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}
}
