/*
 * Fetches the user's sleep data from the server in the background and acts on the result on the
 * main thread. fetchSshData sends a GET, parses a 200 body into SSHDO and stores the average
 * duration, before-sleep time and wake-up time; it returns the status code, or 0 on any exception.
 * onPostExecute acknowledges a 200. On the first success it sets isSSHEnableFromServer and starts
 * before-sleep handling, and on later successes it checks for a less-sleep alert. isSSHPushFailed
 * is set false on 200 and true on any other result.
 */
package com.brirator.ssh;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.dataobject.SSHDO;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.sync.AcknowledgeTask;
import com.brirator.sync.EventTypes;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SshFetchTask extends AsyncTask<String, Void, Integer> {

	private final Logger logger = Logger.getLogger(SshFetchTask.class);

	private Context context;
	private int userId;
	private SharedPreferences prefs;
	/**
	 * Read once in the constructor, so it holds the flag as it was before this fetch;
	 * onPostExecute uses it to tell the first success from later ones.
	 */
	private boolean sshEnabledFromServer;

	public SshFetchTask(Context context) {
		this.context = context;
		this.userId = SignalsHelper.getUserId(this.context);
		this.prefs = SharedPrefs.getSshContentPrefs(this.context);
		sshEnabledFromServer = prefs
				.getBoolean("isSSHEnableFromServer", false);
	}

	@Override
	protected Integer doInBackground(String... params) {
		final int status = fetchSshData();
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (logger.isDebugEnabled())
			logger.debug("SSH get result coming: " + result);
		SharedPreferences healthPrefs = SharedPrefs.getHealthMonitorPrefs(context);
		// Both 0 from a thrown exception and any non-200 code take the failure branch.
		if (result == 200) {
			AcknowledgeTask acknowledgeTask = new AcknowledgeTask(userId, EventTypes.SSH_FETCH);
			acknowledgeTask.execute();
			// Runs only on the first success; writing the flag sends later task instances to
			// applyLessSleepAlert instead.
			if (!sshEnabledFromServer) {
				prefs.edit().putBoolean("isSSHEnableFromServer", true)
						.commit();
				SshSleepManager.handleBeforeTimeSleep(context);
				AnalyticsTracker analytics = new AnalyticsTracker();
				analytics.startSession(context);
				analytics.logEvent(context, "SSH: Activated");
				analytics.endSession(context);
			} else {
				applyLessSleepAlert();
			}
			healthPrefs.edit().putBoolean("isSSHPushFailed", false).commit();
		} else {
			healthPrefs.edit().putBoolean("isSSHPushFailed", true).commit();
		}
	}

	private int fetchSshData() {
		final String url = "http://sync.example:8080/server/rest/ssh/" + userId;
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		int responseCode = 0;
		try {
			HttpResponse response = client.execute(get);
			StatusLine statusLine = response.getStatusLine();
			responseCode = statusLine.getStatusCode();
			// A non-200 code is returned as is and the body is not read, so nothing is saved.
			if (responseCode != 200) {
				logger.debug("SSH response from server: " + responseCode);
			} else {
				HttpEntity entity = response.getEntity();
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Parsing into a JSONObject first means malformed text raises JSONException, which
				// is caught below, before Gson maps it onto SSHDO.
				JSONObject object = new JSONObject(json);
				if (logger.isDebugEnabled())
					logger.debug("SSH data from server: " + object);
				Gson serializer = new Gson();
				SSHDO sshdo = serializer.fromJson(object.toString(), SSHDO.class);
				saveSshData(sshdo);
			}
		} catch (ClientProtocolException e) {
			logger.error("ClientProtocolException: ", e);
			// Every failure resets the code to 0 even if a status was already read; for example, a
			// 200 whose body fails to parse reports 0.
			responseCode = 0;
		} catch (IOException e) {
			logger.error("IOException: ", e);
			responseCode = 0;
		} catch (JSONException e) {
			logger.error("JSONException: ", e);
			responseCode = 0;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return responseCode;
	}

	private void applyLessSleepAlert() {
		SharedPreferences mPrefs = SharedPrefs.getSshContentPrefs(context);
		int duration = mPrefs.getInt("userSleepingDuration", 0);
		int avgDuration = mPrefs.getInt("avgSleepingDuration", 0);
		// isSSHEnable defaults to true; the overlay's cancel button sets it false, which skips the
		// alert.
		boolean isSSHEnabled = SignalsHelper.getSettingBoolean(context, "isSSHEnable", true);
		if (isSSHEnabled) {
			if (logger.isDebugEnabled())
				logger.debug("SSH user define sleep :" + duration + ", avg sleep: " + " " + avgDuration);
			// The after-sleep alarm is set only when the chosen duration exceeds the server
			// average: 8 against 7 schedules it, 7 against 7 does not. It uses the stored
			// wakeUpTime, which is null if never saved.
			if (duration > avgDuration) {
				AlarmScheduler alarmScheduler = new AlarmScheduler(context);
				alarmScheduler.scheduleAfterSleep(mPrefs.getString("wakeUpTime", null));
				AnalyticsTracker analytics = new AnalyticsTracker();
				analytics.startSession(context);
				analytics.logEvent(context, "SSH: Less sleep activated");
				analytics.endSession(context);
			}
		} else {
			if (logger.isInfoEnabled())
				logger.info("SSH second push not enable from settings");
		}
	}

	/**
	 * Overwrites the three keys with this response's values; avgSleepingDuration later sets
	 * BeforeSleepService's starting duration.
	 */
	public void saveSshData(SSHDO sshDo) {
		SharedPreferences mPrefs = SharedPrefs.getSshContentPrefs(context);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("avgSleepingDuration", sshDo.getAvgSleepDuration());
		editor.putString("beforeTimeSleep", sshDo.getBeforeSleepTime());
		editor.putString("wakeUpTime", sshDo.getWakeUpTime());
		editor.commit();
	}
}
