package com.ralrarix.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.services.ActionPrimaryIntentService;
import com.ralrarix.services.CommonGeneralParamService;
import com.ralrarix.util.BatteryAlerts;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.callsnooze.CallSnoozeManager;
import com.brirator.ssh.SshSleepManager;
import com.brirator.usage.UsageTypeSettings;

import java.util.HashMap;
import java.util.List;

/**
 * Maps system broadcasts to numeric IntentType codes. Each code is sent to both
 * ActionPrimaryIntentService and CommonGeneralParamService.
 */
public class PrimaryInentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// intern() returns the canonical instance, and string literals are interned. This makes ==
		// compare by content here.
		if (intent.getAction().intern() == "android.intent.action.AIRPLANE_MODE") {
			startIntentServices(1, context);
		} else if (intent.getAction().intern() == "android.intent.action.ACTION_SHUTDOWN") {
			startIntentServices(2, context);
		} else if (intent.getAction().intern() == "android.intent.action.ACTION_POWER_CONNECTED") {
			startIntentServices(4, context);
			// Stop showing battery low notification when charger is plugged in
			handleChargerConnected(context);
		} else if (intent.getAction().intern() == "android.intent.action.ACTION_POWER_DISCONNECTED") {
			startIntentServices(3, context);
		} else if (intent.getAction().intern() == "android.intent.action.BATTERY_LOW") {
			startIntentServices(5, context);
		} else if (intent.getAction().intern() == "android.intent.action.BOOT_COMPLETED") {
			// Alarms set through AlarmManager do not survive a reboot, so every schedule is set up
			// again before the boot event code 6 is sent.
			AlarmScheduler mAlarmManager = new AlarmScheduler(context);
			mAlarmManager.startMainService();
			mAlarmManager.startPhaseDayToggle();
			mAlarmManager.startRecurringReminder();
			mAlarmManager.startLiveFeedAlert();
			SignalsHelper.schedulePhaseAlarm(context);
			CallSnoozeManager.rescheduleActiveAlerts(context);
			SshSleepManager.handleBootUp(context);
			startIntentServices(6, context);
		} else if (intent.getAction().intern() == "android.intent.action.WALLPAPER_CHANGED") {
			startIntentServices(30, context);
		} else if (intent.getAction()
				.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			startIntentServices(10, context);
		}

	}

	private void handleChargerConnected (Context context) {
		/* Show a toast that the charger is connected and log the SBA event */
		int alertType = BatteryAlerts.getBatteryAlertEventType2(context);
		// The toast, cancel, flag and analytics steps run only when at least one bulletin was
		// actually deleted. A charger plug-in with nothing pending does nothing more.
		if (ContentWriter.deleteSocialTypeEightBulletins(context) > 0) {
			DialogHelper.showCustomToast(context, context.getResources()
					.getString(R.string.batteryAlertChargerConnectedToast));
			NotificationHelper2.cancelNotification(context, 1000004);
			markActionTaken(context, alertType);
			logSbaChargerEvent(context, alertType);
		}

	}

	/**
	 * Only alert types 2 and 4 set a flag, and each flag is set at most once. It is set only while
	 * the Home activity is on top of a task; other types change nothing.
	 */
	private void markActionTaken (Context context, int alertType) {
		SharedPreferences pref = SharedPrefs.getSbaPrefs(context);
		switch (alertType) {
		case 2:
			if (!pref.getBoolean("timeBasedTypeActionTaken",
					false) && isHomeActivityForeground(context)) {
				pref.edit()
						.putBoolean("timeBasedTypeActionTaken",
								true).commit();
			}
			break;
		case 4:
			if (!pref.getBoolean(
					"phoneUsageTypeActionTaken", false)
					&& isHomeActivityForeground(context)) {
				pref.edit()
						.putBoolean("phoneUsageTypeActionTaken",
								true).commit();
			}
			break;
		default:
			break;
		}

		isHomeActivityForeground(context);

	}

	private boolean isHomeActivityForeground (Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every task the system will report. The match is against the
		// ComponentName.toString() form, ignoring case.
		List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
				.getRunningTasks(Integer.MAX_VALUE);
		boolean isFg = false;

		for (int i = 0; i < appProcesses.size(); i++) {
			if (appProcesses
					.get(i)
					.topActivity
					.toString()
					.equalsIgnoreCase(
							"ComponentInfo{com.brirator/com.brirator.activity.Home}")) {
				isFg = true;
			}
		}

		return isFg;

	}

	/**
	 * For alert types other than 2 or 4, both keys stay as initialised.
	 */
	private void logSbaChargerEvent (Context context, int alertType) {
		AnalyticsTracker mTracker = new AnalyticsTracker();
		mTracker.startSession(context);
		HashMap<String, String> parameters = new HashMap<String, String>();

		String usageKey = "";
		String timeKey = "";
		SharedPreferences pref = SharedPrefs.getSbaPrefs(context);

		switch (alertType) {
		case 2:
			timeKey = "timeBased_mins";
			usageKey = "timeBased_percentage";
			break;
		case 4:
			timeKey = "habitBased_mins";
			usageKey = "habitBased_percentage";
			break;
		default:
			break;
		}

		parameters.put(usageKey, UsageTypeSettings.getValueRangeLabel(context));
		long swipeTime = pref.getLong(
				"sbaSwipeTime", 0);

		// A non-zero swipe time selects the after-swipe event. Otherwise the time since
		// sbaInsertTime is reported, and a missing insert time (0) yields the whole epoch time,
		// labelled "1+".
		if (swipeTime != 0) {
			// time between swipe and charger
			long timeBetweenSwipeAndCharging = System.currentTimeMillis()
					- swipeTime;
			parameters.put(timeKey, getTimeRangeLabel(
					timeBetweenSwipeAndCharging, context));
			mTracker.logEventWithParams(context,
					"SBA: Charger Plug in after Swipe ", parameters);
		} else {
			// time between session and charger insert
			long timeBetweenSessionInsertAndCharging = System
					.currentTimeMillis()
					- pref.getLong(
							"sbaInsertTime", 0);
			parameters.put(timeKey, getTimeRangeLabel(
					timeBetweenSessionInsertAndCharging, context));
			mTracker.logEventWithParams(context,
					"SBA: Charger Plug in Before Swipe ", parameters);

		}
		mTracker.endSession(context);

	}

	private String getTimeRangeLabel (long timeDiff, Context context) {
		String timeLabel = "";
		// Integer division truncates. For example, 899,999 ms gives 14 minutes ("0-15") and
		// 1,800,000 ms gives 30 minutes ("30-60"). Negative differences also fall in "0-15".
		int timeInMins = (int) (timeDiff / 60000L);
		if (timeInMins < 15) {
			timeLabel = "0-15";
		} else if (15 <= timeInMins && timeInMins < 30) {
			timeLabel = "15-30";
		} else if (30 <= timeInMins && timeInMins < 60) {
			timeLabel = "30-60";
		} else {
			timeLabel = "1+";
		}
		return timeLabel;
	}

	/**
	 * The same IntentType goes to both services. The action service is started first.
	 */
	public void startIntentServices(int intentType, Context context) {

		// Time to start the services from here
		Intent subIntent = new Intent(context,
				ActionPrimaryIntentService.class);
		Intent genralServiceIntent = new Intent(context,
				CommonGeneralParamService.class);

		subIntent.putExtra("IntentType", intentType);
		genralServiceIntent.putExtra("IntentType", intentType);

		// Starting the Services
		context.startService(subIntent);

		context.startService(genralServiceIntent);

	}
}
