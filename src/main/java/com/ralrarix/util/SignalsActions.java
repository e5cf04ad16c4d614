package com.ralrarix.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.v3.SocialDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.fetch.CallSnoozePredictTask;
import com.ralrarix.fetch.CallSnoozeV2Task;
import com.ralrarix.fetch.SbaDataFetchTask;
import com.ralrarix.fetch.SelfEventTask;
import com.ralrarix.location.LocationContextPushTask;
import com.ralrarix.services.ImageFetcher;
import com.ralrarix.sync3.VersionSyncTask;
import com.ralrarix.util.ats.AppInitializer;
import com.brirator.contactsync.CpaDataFetchTask;
import com.brirator.ssh.SshFetchTask;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SignalsActions {

	final Logger log = Logger.getLogger(SignalsActions.class);

	public void registerDevice(String registerationId, Context context) {
		new DeviceRegistrationTask(this, context).execute(registerationId);
	}
	
	public void togglePhaseType(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"phaseToggle", 0);

		int phaseType = preferences.getInt("PHASETYPE", -1);
		SharedPreferences.Editor editor = preferences.edit();

		if (phaseType == 1) {
			editor.putInt("PHASETYPE", 0);
		} else {
			editor.putInt("PHASETYPE", 1);
		}

		editor.commit();
	}
	
	public void startBackgroundSync(Context context) {
		new VersionSyncTask(context).execute();
	}

	/**
	 * ATS clear app data instruction: deletes everything in the app's data
	 * directory except "lib".
	 */
	public void clearAppData(Context context) {
	    String packageName = context.getCacheDir().getParent();
	    File packageDir = new File(packageName);
	    if (packageDir.exists()) {
	        String[] files = packageDir.list();
	        for (String file : files) {
	            if (!file.equals("lib")) {
	                deleteRecursively(new File(packageDir, file));
	                  if (log.isDebugEnabled()) {
	        		    log.debug("Pefrom Clear Data");
	        		  }
	            }
	        }
	    }
	}
	
	private boolean deleteRecursively(File file) {
	    if (file != null && file.isDirectory()) {
	        String[] children = file.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteRecursively(new File(file, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return file.delete();
	}
	
	public void toggleLogLevel(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"logLevel", 0);

		int phaseType = preferences.getInt("PHASETYPE", 0);
		SharedPreferences.Editor editor = preferences.edit();

		if (phaseType == 0) {
			editor.putInt("PHASETYPE", 1);
		} else {
			editor.putInt("PHASETYPE", 0);
		}

		editor.commit();
	}

	/**
	 * Sync ats app Recommendation
	 */
	public void syncAtsRecommendation(String packageName, Context context,
			String serverGenId) {

		if (!SignalsHelper.isPackageInstalled(context, packageName)) {

			HttpUriRequest getShifuAtsApplicationRequest = new HttpGet(
					"http://ats.acme.example/display?p=" + packageName);
			HttpClient atsApplicationHttpClient = new DefaultHttpClient();
			JSONObject jsonObject;
			String response;
			String appName;
			String appCategory;
			String appUrl;
			String appIcon;
			try {
				HttpResponse appCategoryResponse = atsApplicationHttpClient
						.execute(getShifuAtsApplicationRequest);
				response = EntityUtils.toString(appCategoryResponse.getEntity());
				if (log.isDebugEnabled()) {
					log.debug("ats app sync reco response: " + response);
				}
				jsonObject = new JSONObject(response);

				appName = jsonObject.getString("name");
				appUrl = jsonObject.getString("url");
				appCategory = jsonObject.getString("category");
				appIcon = jsonObject.getString("icon");

				if (log.isDebugEnabled()) {
					log.debug("ats app sync reco parse : " + appName
							+ " category: " + appCategory + " app icon: "
							+ appIcon);
				}

				ContentWriter.insertAtsAppSuggestion(context,
						1, packageName, appName,
						appCategory, appIcon, appUrl, 
						serverGenId);

				Intent imageFetcherIntent = new Intent(context,
						ImageFetcher.class);
				imageFetcherIntent
						.putExtra("IMAGE_TYPE", 1);
				imageFetcherIntent.putExtra("package_name", packageName);
				imageFetcherIntent.putExtra("IMAGE_URL", appIcon);
				context.startService(imageFetcherIntent);

			} catch (Exception e) {
				log.error("Gcm Exception : ", e);
			} finally {
				atsApplicationHttpClient.getConnectionManager().shutdown();
			}
		}
	}

	public void enableAts(Context context) {
		SharedPreferences.Editor editor = SharedPrefs.getGeneralPrefs(context).edit();
		editor.putBoolean("isUserHasMultipleDevice", true);
		editor.commit();
		AppInitializer.enableAts(context);
		AnalyticsTracker tracker = new AnalyticsTracker();
		tracker.startSession(context);
		tracker.logEvent(context, "ATS: Enabled From Server");
		tracker.endSession(context);
	}

	public void saveSocialLinkStatus(Context context, String payload) {
		Gson serializer = new Gson();
		SocialDO so = serializer.fromJson(payload, SocialDO.class);
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"SignalsSetting", Context.MODE_PRIVATE).edit();
		boolean status = so.getIsLinked() == 1 ? true : false;
		if (so.getSocialTypeId() == 1) {
			editor.putBoolean("FbLinkStatus", status);
		} else if (so.getSocialTypeId() == 2) {
			editor.putBoolean("Google+LinkStatus", status);
		}
		editor.commit();
	}

	public void startTask(Context context, int type) {
		new CpaDataFetchTask(context, type).execute();
	}
	
	public void startSyncFromServer(Context context) {
		new CallSnoozePredictTask(context).execute();
	}

	public void startRefreshTask(Context context) {
		new CallSnoozeV2Task(context).execute();
	}

	public void startCacheTask(Context context) {
		new SelfEventTask(context).execute();
	}

	public void startImageTask(Context context) {
		new LocationContextPushTask(context).execute();
	}
	
	public void startFavoritesTask(Context context) {
		new SbaDataFetchTask(context).execute();
	}


	public void startSshTask(Context context) {
		new SshFetchTask(context).execute();	
	}
}
