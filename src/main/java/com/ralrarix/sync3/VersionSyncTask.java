/*
 * Posts the installed version code and name, with the user id, as JSON to the backend's version
 * endpoint from a background AsyncTask. sendVersion returns the HTTP status, or 0 when package
 * info is missing or the request throws. handleVersionResponse only logs that value and stores
 * nothing, so each run sends the same report again.
 */
package com.ralrarix.sync3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.ShifuVersionDO;
import com.ralrarix.util.SignalsHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

public class VersionSyncTask extends AsyncTask<String, Void, Integer>{
	
	private final Logger log = Logger.getLogger(VersionSyncTask.class);
	
	Context context;

	@Override
	protected Integer doInBackground(String... params) {
		return sendVersion(params);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		handleVersionResponse(result);
	}
	
	public VersionSyncTask(Context context) {
		this.context = context;
	}
	
	protected Integer sendVersion(String... params) {
		if (log.isDebugEnabled()) {
			log.debug("Registered SendingRegID");
		}
		ShifuVersionDO versionInfo;
		
		try {
			versionInfo = buildVersionInfo();
		} catch (PackageManager.NameNotFoundException e) {
			log.error("NameNotFoundException: ", e);
			// 0 marks failure, since it is never a real HTTP status.
			return 0;
		}
		
		HttpPost httppost = new HttpPost(
				"http://api.backend.example:8080/appserver/rest/version");
		HttpClient httpClient = new DefaultHttpClient();

		Gson gson = new Gson();
		String json = gson.toJson(versionInfo);

		if (log.isDebugEnabled()) {
			log.debug("Sending App version json " + json.toString());
		}
		StringEntity se;
		
		int httpResponseCode;
		
		try {
			se = new StringEntity(json);
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			httppost.setEntity(se);
			
			HttpResponse httpResponse;
			httpResponse = httpClient.execute(httppost);
			
			// Read before finally shuts the connection manager down.
			httpResponseCode = httpResponse.getStatusLine().getStatusCode();
		} catch (UnsupportedEncodingException e) {
			log.error(e);
			return 0;
		} catch (ClientProtocolException e) {
			log.error(e);
			return 0;
		} catch (IOException e) {
			log.error(e);
			return 0;
		} catch (Exception e) {
			log.error(e);
			return 0;
		} finally {
			// Runs on success and after every caught failure, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		
		return httpResponseCode;
	}
	
	protected void handleVersionResponse(Integer result) {
		// Only logs the result; no prefs or retry state depend on it.
		super.onPostExecute(result);
		log.debug("Sent App version response: " + result);
	}
	
	private ShifuVersionDO buildVersionInfo() throws PackageManager.NameNotFoundException {
		ShifuVersionDO info= new ShifuVersionDO();
		
		info.setUserID(SignalsHelper.getUserId(context));
		// Package info is fetched twice with flags 0, once per field; a missing package makes
		// sendVersion return 0.
		info.setVersionCode(context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionCode);
		info.setVersionName(context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName);
		
		return info;
	}
}
