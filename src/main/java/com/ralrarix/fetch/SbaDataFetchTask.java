/*
 * Runs the live-feed alert download in an AsyncTask. doInBackground calls fetchAlerts off the main
 * thread and returns the HTTP status, or 0 when the response could not be processed.
 * onPostExecute, on the main thread, records success or failure in the health-monitor preferences.
 * Only on status 200 does it acknowledge the event, run checkFirstBatteryAlert and then
 * onAlertsReady, which read alertCount and firstAlert written earlier. Every alert is parsed
 * before the stored alerts are deleted and the new ones inserted, so a parse failure leaves the
 * previous schedule in place.
 */
package com.ralrarix.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.LiveFeedAlertDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LiveFeedAlertsContract;
import com.ralrarix.util.BatteryAlerts;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.sync.AcknowledgeTask;
import com.brirator.sync.EventTypes;

import java.io.IOException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class SbaDataFetchTask extends AsyncTask<String, String, Integer> {
	private final Logger log = Logger.getLogger(SbaDataFetchTask.class);

	private Context context;
	private int userId;
	private int alertCount = 0;
	private boolean firstAlert = false;

	public SbaDataFetchTask(Context context) {
		this.context = context;
		// The user id is read once at construction and used for both the request path and the
		// acknowledgement.
		this.userId=SignalsHelper.getUserId(context);

	}

	@Override
	protected Integer doInBackground(String... arg0) {
		if(log.isInfoEnabled()){
			log.info("Sba data fetch started");
		}
		int success = fetchAlerts();
		if(log.isDebugEnabled()){
			log.debug("Sba getData Response"+success);
		}
		return success;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		SharedPreferences prefs = SharedPrefs.getHealthMonitorPrefs(context);
		// Only an exact 200 counts as success; a server error code and the 0 used for processing
		// failures both set isSBAPushReceivedFailed to true.
		if (result==HttpStatus.SC_OK) {
			new AcknowledgeTask(userId, EventTypes.LIVE_FEED_ALERT).execute();
			prefs.edit().putBoolean("isSBAPushReceivedFailed", false).commit();
			// checkFirstBatteryAlert must run before onAlertsReady, because it sets the firstAlert
			// value that handleFirstAlert reads.
			checkFirstBatteryAlert();
			onAlertsReady(context);
		} else {
			prefs.edit().putBoolean("isSBAPushReceivedFailed", true).commit();
		}
	}

	// ===========================================================
	// Finish executing
	// ===========================================================
	private void onAlertsReady(Context context) {
		// When no battery alert is available, neither the first-alert handling nor alarm
		// scheduling runs, although the acknowledgement has already been sent.
		if (BatteryAlerts.isBatteryAlertAvailable(context)) {
			handleFirstAlert(context);
			scheduleAlerts(context);
		}
	}

	private void handleFirstAlert(Context context) {
		if (firstAlert) {
			if (log.isDebugEnabled()) {
				log.debug("First Battery Alert Tile received. Adding welcome time.");
			}
			// Cleared before the analytics calls, so the activation event and the settings flag
			// are written at most once per first alert.
			firstAlert = false;
			if (log.isDebugEnabled()) {
				log.debug("First Battery Alert Tile received. Welcome tile added. Value of first alert changed to = "
						+ firstAlert);
			}
			AnalyticsTracker tracker = new AnalyticsTracker();
			tracker.startSession(this.context);
			tracker.logEvent(context, "SBA: Activated");
			tracker.endSession(this.context);
			SharedPreferences settings = SharedPrefs.getGeneralPrefs(context);
			settings.edit().putBoolean("isSettingUpdated", true).commit();
		}

	}

	private void scheduleAlerts(Context context) {
		AlarmScheduler alarmScheduler = new AlarmScheduler(context);
		alarmScheduler.startLiveFeedAlert();
	}

	/*************** Step 1 : Fetch the Info from Server ***********/

	public int fetchAlerts() {
		// Stays 0 if execute throws; otherwise it holds the server's code, which a non-200
		// response returns unchanged.
		int statusCode=0;
		HttpGet get = new HttpGet("http://api.server.example:8080/server/rest/v2/livefeedalerts/"
				+ userId);

		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode  != HttpStatus.SC_OK) {
				log.error("Live Feed Alert: No processing as the GET Request's status code = "
						+ statusCode);
			} else {
				String responseString = EntityUtils.toString(
						response.getEntity(), "UTF-8");
				JSONArray jsonArray = new JSONArray(responseString);
				alertCount = jsonArray.length();
				if (log.isDebugEnabled()) {
					log.debug("Live Feed Alert Json array received: "
							+ jsonArray);
				}
				JsonDeserializer<Time> sbaDeserializer = new SbaTimeDeserializer(
						this);
				Gson gson = new GsonBuilder().registerTypeAdapter(Time.class,
						sbaDeserializer).create();
				// Parsing every element into a list first means a JSONException or
				// JsonParseException aborts the method before the delete, keeping the existing
				// rows.
				List<LiveFeedAlertDO> alerts = new ArrayList<LiveFeedAlertDO>();
				for (int i = 0; i < alertCount; i++) {
					alerts.add(gson.fromJson(jsonArray
							.getJSONObject(i).toString(),
							LiveFeedAlertDO.class));
				}
				// An empty array (alertCount 0) keeps the existing stored alerts instead of
				// clearing the table.
				if (alertCount > 0) {
					context.getContentResolver().delete(
							LiveFeedAlertsContract.contentUri, null, null);
				}
				for (LiveFeedAlertDO alertDataObj : alerts) {
					ContentWriter.insertAlertSchedule(context,
							alertDataObj.getStartTime(),
							alertDataObj.getStopTime(), alertDataObj
									.getAlertType(), alertDataObj
									.getIsAWorkday(), alertDataObj.getContent(),
							alertDataObj.getBatteryUsage());
				}
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException comes from execute, before statusCode is assigned, so the
			// method returns 0 in this case.
			log.error("GetLiveFeedAlerts ClientProtocolException: ", e);
		} catch (IOException e) {
			log.error("GetLiveFeedAlerts IOException: ", e);
			// Reset because statusCode may already hold 200 when reading or parsing the body
			// fails; without the reset, onPostExecute would treat a partial failure as success.
			statusCode = 0;
		} catch (JSONException e) {
			log.error("GetLiveFeedAlerts JSONException: ", e);
			statusCode = 0;
		} catch (JsonParseException e) {
			log.error("GetLiveFeedAlerts JsonParseException: ", e);
			statusCode = 0;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return statusCode;
	}

	// Only a full set of 24 alerts marks the battery alert data as received
	private void checkFirstBatteryAlert() {
		// For example, exactly 24 alerts while no battery alert is available sets firstAlert to
		// true and enables both server and settings flags; any other count leaves them unchanged.
		if (alertCount == 24) {
			if (BatteryAlerts.isBatteryAlertAvailable(context)) {
				firstAlert = false;
			} else {
				firstAlert = true;
			}
			if (log.isDebugEnabled()) {
				log.debug("Is this the first alert from server " + firstAlert);
			}
			if (firstAlert) {
				BatteryAlerts.setBatteryAlertPref2(context,
						"IsBatteryAlertAvailFromServer", true);
				BatteryAlerts.setBatteryAlertPref2(context,
						"IsBatteryAlertActiveFromSettings", true);
			}
			if (log.isDebugEnabled()) {
				log.debug("Battery Alert Data is received successfully from Server.");
			}
		}
	}

}
