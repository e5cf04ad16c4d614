/*
 * Background job that downloads one user's call forecast, replaces the local suggestion table with
 * it and then switches the feature on. doInBackground runs fetchForecast off the main thread and
 * hands its HTTP status to onPostExecute. On 200, onPostExecute acknowledges the event and clears
 * a failure flag. It then either recomputes the current slot, when the matching enable flag is
 * already set, or calls enableCpa; any other status sets the failure flag. type picks the variant:
 * 1 is the basic one, and every other value takes the location branch.
 */
package com.brirator.contactsync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.CallPredictDO;
import com.ralrarix.db.ActiveCallPredictColumns;
import com.ralrarix.db.CallRecoSuggestionColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.activity.SplashScreen;
import com.brirator.sync.AcknowledgeTask;
import com.brirator.sync.EventTypes;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpaDataFetchTask extends AsyncTask<String, String, Integer> {
	
	private final Logger logger =Logger.getLogger(CpaDataFetchTask.class);

	private Context context;
	/**
	 * Holds the value from SignalsHelper.getUserId, which is sent as the path element of the
	 * forecast request and to AcknowledgeTask.
	 */
	private int slot;
	/**
	 * 1 selects the basic variant; any other value follows the location branch in onPostExecute
	 * and enableCpa, and is also sent as the type query parameter.
	 */
	private int type;

	public CpaDataFetchTask(Context context,int type) {

		this.context=context;

		this.slot=SignalsHelper.getUserId(this.context);

		this.type=type;

	}

	protected Integer doInBackground(String... param) {
		Integer code=0;
		if (logger.isInfoEnabled()) {
			logger.info("Cpa data fetch started");
		}
		// Only type 2 logs the push-received event, in a session of its own.
		if (type==2) {
			AnalyticsTracker tracker = new AnalyticsTracker();
			tracker.startSession(context);
			tracker.logEvent(context, "CFV2: Push received");
			tracker.endSession(context);
		}
		code=fetchForecast();
		if(logger.isDebugEnabled()){
			logger.debug("Spa getData Response"+code);
		}
		return code;

	}

	/**
	 * Runs on the main thread; 0 from fetchForecast stands for a network or parse failure, so it
	 * lands in the failure branch like any non-200 status.
	 */
	protected void onPostExecute(Integer responseCode) {
		super.onPostExecute(responseCode);
		SharedPreferences sharedPreferences = SharedPrefs.getHealthMonitorPrefs(context);

		if (responseCode == 200) {
			AlarmScheduler alarmScheduler = new AlarmScheduler(context);
			alarmScheduler.startLiveFeedAlert();
			String notificationText = "";
			AnalyticsTracker tracker = new AnalyticsTracker();
			tracker.startSession(context);
			HashMap<String, String> myMap = new HashMap<String, String>();
			if (this.type==1) {
				myMap.put("Type","V1");
				tracker.logEventWithParams(context, "CF: Activated", myMap);
				new AcknowledgeTask(slot,EventTypes.CPA_ACTIVATED).execute();
				sharedPreferences.edit().putBoolean("isCPAPushReceivedFailed", false).commit();
				notificationText = context.getString(R.string.cpaNotificationActivateHeading);
				// When the flag is already set, only the current slot is recomputed and enableCpa
				// with its notification is skipped; the session is closed first because of the
				// early return.
				if (CpaManager.isCpaEnabled(context)) {
					logger.info("Cpa was enabled");
					tracker.endSession(context);
					CpaManager.processCurrentSlot(context);
					return;
				}
			}
			else
			{
				myMap.put("Type","V2");
				tracker.logEventWithParams(context, "CF: Activated", myMap);
				new AcknowledgeTask(slot,EventTypes.CPA_LOCATION_ACTIVATED).execute();
				sharedPreferences.edit().putBoolean("isCPAPushTypeTwoReceivedFailed", false).commit();
				notificationText = context.getString(R.string.cpaLocationNotificationText);
				if (CpaManager.isCpaLocationEnabled(context)) {
					logger.info("Cpa Location was enabled");
					tracker.endSession(context);
					CpaManager.processCurrentSlot(context);
					return;
				}
			}
			tracker.endSession(context);
			enableCpa(notificationText,this.type);
		} else {
			if (this.type==1) {
				sharedPreferences.edit().putBoolean("isCPAPushReceivedFailed", true).commit();
			}
			else
			{
				sharedPreferences.edit().putBoolean("isCPAPushTypeTwoReceivedFailed", true).commit();
			}

		}
	}

	/**
	 * Sets the variant's enable flag, shows the activation notification only for type 1, then sets
	 * the shared IsCpaEnable setting.
	 */
	public void enableCpa(String message,int type) {
		SharedPreferences sharedPreferences = SharedPrefs.getCpaPrefs(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (type==1) {
			editor.putBoolean("isCpaEnable", true);
			NotificationHelper2 notificationHelper2 = new NotificationHelper2();
			Intent in=new Intent(context,SplashScreen.class);
			notificationHelper2.showSilentIntentNotification(context, message, 51001, R.drawable.notification_bar_cpa, context.getString(R.string.notificationActivate), "", in, "CF activated");
		}
		else 
		{
			editor.putBoolean("isCpaLocationEnable", true);
		}
		editor.commit();
		// Must come before processCurrentSlot, which returns at once while IsCpaEnable is false.
		SignalsHelper.setSettingBoolean(context,"IsCpaEnable",true);
		CpaManager.processCurrentSlot(context);
	}

	/**
	 * Returns the HTTP status, or 0 after an IOException or JSONException, so 200 is the only
	 * result callers treat as success.
	 */
	public int fetchForecast() {
		String url = "http://api.forecast.example:8080/appserver/rest/v2/callforecast/" + slot + "?type=" + type;
		int statusCode = 0;
		HttpClient client = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(httpget);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String jsonString = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Parsing happens before the deletes below, so a body that is not a JSON array
				// leaves the existing suggestions in place.
				JSONArray jsonArray = new JSONArray(jsonString);
				// Both tables are cleared so active predictions built from the old forecast do not
				// outlive it; processCurrentSlot rebuilds the active table.
				context.getContentResolver().delete(CallRecoSuggestionColumns.contentUri, null, null);
				context.getContentResolver().delete(ActiveCallPredictColumns.contentUri,null, null);
				if (logger.isDebugEnabled()) {
					logger.debug("Cpa get data: " + jsonString);
				}
				int arrayLength = jsonArray.length();
				Gson gson = new Gson();
				for (int i = 0; i < arrayLength; i++) {
					JSONObject myObj = jsonArray.getJSONObject(i);
					CallPredictDO predictDO = gson.fromJson(myObj.toString(), CallPredictDO.class);
					// Each array element becomes one suggestion row, so an empty array leaves both
					// tables empty while still returning 200.
					ContentWriter.insertCallRecoSuggestion(context, predictDO.getPhoneNumber(), predictDO.getSlot(),
							predictDO.getWorkday(), predictDO.getPriority(), predictDO.getLocationType());
				}
			}
		} catch (ClientProtocolException e) {
			logger.error("ClientProtocolException: ", e);
		} catch (IOException e) {
			logger.error("IOException: ", e);
			statusCode = 0;
		} catch (JSONException e) {
			logger.error("JSONException: ", e);
			statusCode = 0;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return statusCode;
	}
}
