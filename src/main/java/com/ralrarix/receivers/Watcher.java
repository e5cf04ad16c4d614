package com.ralrarix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.reminder.ReminderEngine;
import com.ralrarix.util.BatteryAlerts;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.ats.ServerUrls;
import com.brirator.common.alarm.AlarmKiller;
import com.brirator.contactsync.CpaManager;
import com.brirator.ssh.BeforeSleepService;
import com.brirator.ssh.SleepTimeService;
import com.brirator.ssh.SshSleepManager;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Dispatches alarms by the AlarmType extra, which must be present because equals is called on it.
 * Any unrecognised tag takes the final branch.
 */
public class Watcher extends BroadcastReceiver {

	final static Logger log = Logger.getLogger(Watcher.class);
	/**
	 * Kept so MainServiceStarter can reach the context from its background and post-execute steps.
	 */
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (log.isDebugEnabled()) {
			log.debug("Alarm tag Received: " + intent.getStringExtra("AlarmType"));
		}

		this.context = context;
		String tag = intent.getStringExtra("AlarmType");
		if (tag.equals("mainService")) {
			// The running check happens off the main thread. The start, if needed, happens in
			// onPostExecute.
			new MainServiceStarter(this).execute(new String[0]);
		} else if (tag.equals("phaseChange")) {
			handlePhaseChange(context, intent);
		} else if (tag.equals("dayChange")) {
			// A day change syncs the ATS suggestion tile before sending the live-feed parameter and
			// pruning analytics.
			ServerUrls.syncAtsSuggestions(context, true);
			SignalsHelper.sendLiveFeederParam(context, 0, 1);
			ContentDeleter.deleteAnalyticsOlderThanDay(context);
		} else if (tag.equals("planDay")
				|| tag.equals("planDayOff")) {
			// nothing to do for plan day alarms
		}
		else if ( tag.equals("LiveFeedAlert") ) {
			log.debug("Test SBA live feed alert " );
			BatteryAlerts.calculateLiveFeedAlerts(context);
			//process the current slot for CPA
			CpaManager.processCurrentSlot(context);
		}
		else if ( tag.equals("PhoneUsageNotification") ) {
			// Both extras default to 0 when absent.
			float batteryUsage = intent.getFloatExtra("BatteryUsage", 0);
			int currentBatteryLevel = intent.getIntExtra("CurrentBatteryLevel", 0);
			log.debug("Test SBA live feed alert " + batteryUsage + ", " + currentBatteryLevel);
			BatteryAlerts.calculatePhoneUsageAlerts2(context,batteryUsage,currentBatteryLevel);

		}
		else if (tag.equals("RecurringTimeReminder") ) {
			new ReminderEngine().processRecurringReminders(context);
		}
		// SSH related alarms
		else if (tag.equals("beforeSleep") ) {
			context.startService(new Intent(context, BeforeSleepService.class));
		}
		else if (tag.equals("sleepTimeStart") ) {
			log.info("SSH sleep time start");
			SshSleepManager.startSleepPersist(context);
		}
		else if (tag.equals("sleepTime") ) {
			log.info("SSH in sleep time");
			context.startService(new Intent(context, SleepTimeService.class));
		}
		else if (tag.equals("afterSleepTime") ) {
			log.info("SSH after sleep time");
			// show less sleep notification here
			SshSleepManager.showLessSleepNotification(context);
		}
		else {
			/* by default the alert is called for next day phase change */
			savePhaseType(context);
			// The phase type is saved before the next phase alarm is scheduled.
			SignalsHelper.schedulePhaseAlarm(context);
			deleteExpiredCallTiles(context);
			/* a mechanism to kill the alarm */
			AlarmKiller.killAlarm(context);
		}
	}

	private void deleteExpiredCallTiles(Context context) {
		if (log.isDebugEnabled()) {
			log.debug("Delete call tile as they been expired");
		}
		// The cutoff is now minus 86,400,000 ms (one day, which fits in int). Call tiles
		// (SocialType 3) dated at or before it are deleted.
		String date = String.valueOf(System.currentTimeMillis()
				- (1000 * 60 * 60 * 24));

		context.getContentResolver().delete(
				BulletinColumns.contentUri,
				"Date <= " + date + " AND SocialType = 3 ", null);

	}

	private void handlePhaseChange(Context context, Intent intent) {
		// A missing "_id" defaults to 1, so the alarm is rescheduled unless "_id" is explicitly 0.
		if (intent.getIntExtra("_id", 1) != 0) {
			SignalsHelper.schedulePhaseAlarm(context);
		}
		intent.getIntExtra("_id", 1);
	}

	/**
	 * Returns 0 if the current day is a weekend (Saturday or Sunday), else 1.
	 */

	private static int getDayType() {
		// Uses the device's default time zone, so the weekend test follows local time.
		Calendar current = Calendar.getInstance();
		int tempDayType = current.get(Calendar.DAY_OF_WEEK);
		if ((tempDayType == Calendar.SUNDAY)
				|| (tempDayType == Calendar.SATURDAY)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Saves the current day type as the phase type.
	 */

	public static void savePhaseType(Context context) {
		// Written with commit(), so the value is stored before the debug read below.
		SharedPreferences phaseTypes = context.getSharedPreferences(
				"phaseToggle", 0);
		SharedPreferences.Editor editor = phaseTypes.edit();
		editor.putInt("PHASETYPE", getDayType());
		editor.commit();
		if (log.isDebugEnabled()) {
			log.debug("Phase for daytype: "
					+ phaseTypes.getInt("PHASETYPE", -1));
		}
	}

}
