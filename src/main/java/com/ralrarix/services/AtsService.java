/*
 * Reports one app package per intent to a remote service. The package name, the user id from
 * SignalsHelper and the device model are serialized as JSON and sent in an HTTP POST.
 * IntentService runs onHandleIntent on a worker thread, so the blocking request does not run on
 * the main thread.
 */
package com.ralrarix.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ralrarix.dataobject.v4.ATSAppInstallRecoDO;
import com.ralrarix.util.SignalsHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

public class AtsService extends IntentService {

	private final Logger logger = Logger.getLogger(AtsService.class);

	public AtsService() {
		// The name given to super names the worker thread that runs onHandleIntent.
		super("AtsService");
		if (logger.isInfoEnabled())
			logger.info("ats Service on create");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// getExtras returns null for an intent without extras, and the next line would then throw.
		Bundle extras = intent.getExtras();
		String packageName = extras.getString("package_name");
		reportInstalledApp(packageName);
	}
	/**
	 * Sends the package name of an installed app to the server
	 */
	private void reportInstalledApp(String packageName) {
		if (logger.isDebugEnabled())
			logger.debug("ats package name at service ats: " + packageName);
		HttpPost request = new HttpPost("http://api.example:8080/appserver/rest/v4/ats/installReco");
		HttpClient httpClient = new DefaultHttpClient();
		Gson gson = new Gson();
		ATSAppInstallRecoDO atsAppInstallRecoDO = new ATSAppInstallRecoDO();
		atsAppInstallRecoDO.setPackageName(packageName);
		atsAppInstallRecoDO.setUserId(SignalsHelper.getUserId(this));
		atsAppInstallRecoDO.setDeviceName(android.os.Build.MODEL);
		String json = gson.toJson(atsAppInstallRecoDO);
		if (logger.isDebugEnabled())
			logger.debug("ats package App version json " + json.toString());
		// Any failure while sending is only logged, with no retry. The status code is read but
		// does not change the outcome.
		try {
			StringEntity se = new StringEntity(json);
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			request.setEntity(se);
			HttpResponse resp = httpClient.execute(request);
			resp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			logger.error("Exception: ", e);
		} finally {
			// Runs on success and failure alike, releasing the connections of the client created
			// for this one request.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
