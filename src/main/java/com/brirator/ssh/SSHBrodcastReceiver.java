/*
 * Dispatches taps from the sleep notifications, which all arrive with the
 * signals.action.ssh.action action and are told apart by their MESSAGE extra. Dismiss clears the
 * sleeping flag, cancels the sleep alarm, shows the persistent or CPA notification and reports to
 * SshSleepManager. Extend reschedules the sleep time and reposts the sleep notification.
 * Less-sleep and persist-tap open the splash screen, and any other message restarts
 * BeforeSleepService. Each analytics call opens and closes its own session, since the receiver
 * holds no tracker between broadcasts.
 */
package com.brirator.ssh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.contactsync.CpaManager;

import java.util.Calendar;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class SSHBrodcastReceiver extends BroadcastReceiver {

	private final Logger logger = Logger.getLogger(SSHBrodcastReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		// intern() makes == compare against the pooled literal, so this works as a content match
		// on the action.
		if (intent.getAction().intern() == "signals.action.ssh.action") {
			if (logger.isDebugEnabled())
				logger.debug("SSH brodcast received");
			// Handle if its from sleep persist button tapped.
			final String message = intent
					.getStringExtra("com.brirator.notifications.MESSAGE");
			// The MESSAGE extra is required, because every comparison calls equals on it directly.
			if (message.equals(SshSleepManager.MESSAGE_SLEEP_PERSIST_DISMISS)) {
				trackEvent(context, "SSH: Sleep Persist Dismiss");
				SharedPreferences prefs = SharedPrefs.getSshContentPrefs(context);
				prefs.edit()
						.putBoolean("isUserSleeping", false).commit();
				AlarmScheduler sshSleepTimeScheduler = new AlarmScheduler(
						context);
				sshSleepTimeScheduler.cancelSleepAlarm();
				showSleepNotification(context);
				ContentDeleter.deleteBulletinsBySocialType(context, 21);
				// Reads the duration chosen in BeforeSleepService, or 0 if none was saved.
				final int duration = prefs.getInt("userSleepingDuration", 0);
				SshSleepManager.onSleepDismissed(context, duration);
			}
			// Handle sleep persist notification extended button.
			else if (message.equals(SshSleepManager.MESSAGE_SLEEP_PERSIST_EXTEND)) {
				trackEvent(context, "SSH: Sleep Persist Extended");
				Calendar beforeSleepTime = Calendar.getInstance();
				// The new alarm time is the current time plus EXTEND_DURATION_MILLIS.
				beforeSleepTime
						.setTimeInMillis(beforeSleepTime.getTimeInMillis()
								+ SshSleepManager.EXTEND_DURATION_MILLIS);
				AlarmScheduler sshSleepTimeScheduler = new AlarmScheduler(
						context);
				sshSleepTimeScheduler.scheduleSleepTime(beforeSleepTime);
				// Falls back to the current time when the notification did not carry the time
				// sleep was taken.
				long sleepTakenAt = intent.getLongExtra(
						"com.brirator.notifications.MESSAGE.2",
						System.currentTimeMillis());
				showExtendedNotification(context, sleepTakenAt);
				ContentDeleter.deleteBulletinsBySocialType(context, 21);
			}
			// Handle less sleep button tapped.
			else if (message.equals(SshSleepManager.MESSAGE_LESS_SLEEP)) {
				trackEventWithAction(context, "SSH: Less sleep notification action", "tap");
				Intent intentForlauncActivity = new Intent(
						context,
						com.brirator.activity.SplashScreen.class);
				intentForlauncActivity
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentForlauncActivity);
			} else if (message
					.equals(SshSleepManager.MESSAGE_SLEEP_PERSIST_TAP)) {
				trackEvent(context, "SSH: Sleep Persist Tap");
				Intent intentForlauncActivity = new Intent(
						context,
						com.brirator.activity.SplashScreen.class);
				intentForlauncActivity
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentForlauncActivity);
			} else {
				trackEventWithAction(context, "SSH: Notification Action", "tap");
				Intent showService = new Intent(context, BeforeSleepService.class);
				// Stopping first runs onDestroy, which removes any overlay still showing, so the
				// restarted service builds a fresh one.
				context.stopService(showService);
				context.startService(showService);
			}
		}
	}

	/**
	 * With IsCpaEnable off (the default), a persistent notification is shown; otherwise CpaManager
	 * inserts a bulletin instead.
	 */
	public void showSleepNotification(Context context) {
		boolean cpaEnable = SignalsHelper.getSettingBoolean(context, "IsCpaEnable", false);
		if (!cpaEnable) {
			NotificationHelper2 helper = new NotificationHelper2();
			helper.showPersistentNotification(context);
		}
		else {
			CpaManager.insertIntoBulletins(context);
		}
	}

	private void showExtendedNotification(Context context, long sleepTakenAt) {
		NotificationHelper2 helper = new NotificationHelper2();
		final boolean isPhoneSilent = SharedPrefs.getSshContentPrefs(context).getBoolean("phoneSilentEnable", true);
		// The target time is sleepTakenAt plus EXTEND_DURATION_MILLIS twice; for example, with a
		// 30-minute extension and sleep taken at 22:00, it is 23:00. The silent flag defaults to
		// true when it was never saved.
		helper.showSshSleepNotification(context, sleepTakenAt + SshSleepManager.EXTEND_DURATION_MILLIS + SshSleepManager.EXTEND_DURATION_MILLIS, true, isPhoneSilent);
		DialogHelper.showShortToast(context, context.getString(R.string.sshExtentedToast));
	}
	
	/**
	 * Opens and closes a session around a single event.
	 */
	private void trackEvent(Context context, String event){
		AnalyticsTracker analytics = new AnalyticsTracker();
		analytics.startSession(context);
		analytics.logEvent(context, event);
		analytics.endSession(context);
	}
	
	private void trackEventWithAction(Context context, String event, String action){
		AnalyticsTracker analytics = new AnalyticsTracker();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Action", action);
		analytics.startSession(context);
		analytics.logEventWithParams(context, event, params);
		analytics.endSession(context);
	}

	
}
