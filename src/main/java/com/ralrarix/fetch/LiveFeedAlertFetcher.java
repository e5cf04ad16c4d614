/*
 * Downloads the user's live-feed alert list, stores it, and then activates battery alerts, all
 * from inside the constructor and on the calling thread, because the HTTP request blocks.
 * fetchAlerts fills alertCount and alertsFetched. checkFirstBatteryAlert turns exactly 24 alerts
 * into firstAlert. onAlertsReady reads both flags, but only when BatteryAlerts reports alerts as
 * available. The three steps must run in that order, because each one reads the fields the
 * previous one set.
 */
package com.ralrarix.fetch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.LiveFeedAlertDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.BatteryAlerts;
import com.ralrarix.util.SharedPrefs;
import com.brirator.sync.AcknowledgeTask;
import com.brirator.sync.EventTypes;

import java.io.IOException;
import java.sql.Time;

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

public class LiveFeedAlertFetcher {
	private final Logger log = Logger.getLogger(LiveFeedAlertFetcher.class);
	private Context context;
	private int userId;
	/**
	 * Set from the response array length before any element is parsed; it stays 0 when the request
	 * fails or returns a non-200 status.
	 */
	private int alertCount = 0;
	/**
	 * Raised only by checkFirstBatteryAlert and lowered by handleFirstAlert after the activation
	 * work is done once.
	 */
	private boolean firstAlert = false;
	/**
	 * Becomes true only after every element has been inserted without a caught exception; it gates
	 * the acknowledgement.
	 */
	private boolean alertsFetched = false;

	public LiveFeedAlertFetcher(Context context, int userId) {
		if (log.isDebugEnabled()) {
			log.debug("GetLiveFeedAlert class loaded");
		}
		this.context = context;
		this.userId = userId;
		// The order matters: checkFirstBatteryAlert reads alertCount written by fetchAlerts, and
		// onAlertsReady reads firstAlert written by checkFirstBatteryAlert.
		fetchAlerts();
		checkFirstBatteryAlert();
		onAlertsReady(context);
		
	}
	// ===========================================================
	// Finish executing
	// ===========================================================
	private void onAlertsReady(Context context) {
		// When BatteryAlerts reports no available alert, nothing else happens: no analytics, no
		// acknowledgement and no alarm scheduling.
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
			// Cleared before the analytics calls, so calling this method again on the same
			// instance does not log activation a second time.
			firstAlert = false;
			if (log.isDebugEnabled()) {
				log.debug("First Battery Alert Tile received. Welcome tile added. Value of first alert changed to = " + firstAlert);
			}
			AnalyticsTracker tracker = new AnalyticsTracker();
			tracker.startSession(this.context);
			tracker.logEvent(context, "SBA: Activated");
			tracker.endSession(this.context);
			SharedPreferences settings = SharedPrefs.getGeneralPrefs(context);
			settings.edit().putBoolean("isSettingUpdated", true).commit();
		}
		// Checked separately from firstAlert, so every completed fetch is acknowledged whether or
		// not it was the first one.
		if (alertsFetched) {
			new AcknowledgeTask(userId, EventTypes.LIVE_FEED_ALERT).execute();
		}
	}

	private void scheduleAlerts(Context context) {
			AlarmScheduler alarmScheduler = new AlarmScheduler(context);
			alarmScheduler.startLiveFeedAlert();
	}

		/*************** Step 1 : Fetch the Info from Server ***********/

		private void fetchAlerts() {
	
			// The user id is appended as the final path segment of the request.
			HttpGet get = new HttpGet("http://api.server.example:8080/server/rest/v2/livefeedalerts/"
					+ userId);
	
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(get);
				// A non-200 response is only logged; alertCount stays 0 and alertsFetched stays
				// false, so no later step acts on it.
				if(response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
					log.error("Live Feed Alert: No processing as the GET Request's status code = "+response.getStatusLine().getStatusCode());
				}else{
					String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
					JSONArray jsonArray = new JSONArray(responseString);
					// Assigned before the loop, so if element 5 of 24 throws a JSONException,
					// alertCount still reads 24 even though only four rows were written.
					alertCount = jsonArray.length();
					if (log.isDebugEnabled()) {
						log.debug("Live Feed Alert Json array received: "
								+ jsonArray);
					}
					// Gson calls this deserializer for every java.sql.Time field of
					// LiveFeedAlertDO, turning the server's time strings into Time values.
					JsonDeserializer<Time> livefeedDeserializer = new LiveFeedTimeDeserializer(this);
					Gson gson = new GsonBuilder().registerTypeAdapter(Time.class,
							livefeedDeserializer).create();
					// Each element is turned back into a JSON string and parsed by Gson, then
					// written as one schedule row; no delete is issued here before inserting.
					for (int i = 0; i < alertCount; i++) {
						LiveFeedAlertDO alertDataObj = gson.fromJson(jsonArray
								.getJSONObject(i).toString(), LiveFeedAlertDO.class);
						ContentWriter.insertAlertSchedule(context,
								alertDataObj.getStartTime(), alertDataObj
										.getStopTime(), alertDataObj
										.getAlertType(), alertDataObj
										.getIsAWorkday(), alertDataObj
										.getContent(), alertDataObj
										.getBatteryUsage());
					}
					alertsFetched = true;
				}
			} catch (ClientProtocolException e) {
				log.error("GetLiveFeedAlerts ClientProtocolException: ", e);
			} catch (IOException e) {
				log.error("GetLiveFeedAlerts IOException: ", e);
			} catch (JSONException e) {
				log.error("GetLiveFeedAlerts JSONException: ", e);
			} finally {
				// Runs on success, on a non-200 status and on each caught exception, releasing the
				// client's connections.
				client.getConnectionManager().shutdown();
			}
		}
		// Only a full set of 24 alerts marks the battery alert data as received
				private void checkFirstBatteryAlert() {
					// For example, 24 alerts with no battery alert available yet sets firstAlert
					// to true, while 23 alerts leaves firstAlert false and the preferences
					// untouched.
					if (alertCount == 24) {
						if (BatteryAlerts.isBatteryAlertAvailable(context)) {
							firstAlert = false;
						} else {
							firstAlert = true;
						}
						if (log.isDebugEnabled()) {
							log.debug("Is this the first alert from server "
									+ firstAlert);
						}
						// Both preference flags are set only on this first full delivery.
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
