package com.ralrarix.receivers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;

import com.brirator.AppHost;
import com.ralrarix.db.LiveFeedAlertsContract;
import com.ralrarix.db.RemindersContract;

import java.util.List;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * What the tests of the phone's events share: the device's state as Android keeps it, delivering
 * a broadcast as Android does, and reading what the app wrote.
 */
public final class Events {

	private Events() {
	}

	/** The sticky battery broadcast that Android keeps and the app reads. */
	public static void battery(int level, int status, int plugged) {
		AppHost.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	/** Battery alerts switched on in Settings, with one time-based alert phase lasting all day. */
	public static void batteryAlertsAllDay() {
		AppHost.app().getSharedPreferences("batteryAlertPref", 0).edit()
				.putBoolean("IsBatteryAlertActiveFromSettings", true).commit();
		ContentValues phase = new ContentValues();
		phase.put("StartTime", "00:00:00");
		phase.put("StopTime", "23:59:59");
		phase.put("AlertType", 2);
		phase.put("IsAWorkday", 1);
		phase.put("BatteryUsage", 0);
		AppHost.app().getContentResolver().insert(LiveFeedAlertsContract.contentUri, phase);
	}

	/** Sends a broadcast, lets the receivers run and then the services they started. */
	public static List<Class<?>> deliver(Intent broadcast) throws ClassNotFoundException {
		AppHost.app().sendBroadcast(broadcast);
		AppHost.settle();
		return AppHost.runStartedServices();
	}

	/** Fires a scheduled alarm as the alarm manager does, then runs what it started. */
	public static List<Class<?>> fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		AppHost.settle();
		return AppHost.runStartedServices();
	}

	/** The alarm last set for Watcher with this AlarmType, or null. */
	public static ShadowAlarmManager.ScheduledAlarm alarm(String tag) {
		ShadowAlarmManager.ScheduledAlarm found = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(AppHost.app().getSystemService(AlarmManager.class))
				.getScheduledAlarms())
			if (tag.equals(tag(alarm.operation)))
				found = alarm;
		return found;
	}

	/**
	 * Robolectric registers the manifest's receivers without their <data> element: the package
	 * receiver's filter gets the scheme of its declaration.
	 */
	public static void packageScheme() {
		for (ShadowApplication.Wrapper receiver : shadowOf(AppHost.app()).getRegisteredReceivers())
			if (receiver.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED))
				receiver.intentFilter.addDataScheme("package");
	}

	/** The AlarmType of an alarm set for Watcher. */
	public static String tag(PendingIntent operation) {
		return shadowOf(operation).getSavedIntent().getStringExtra("AlarmType");
	}

	/** The rows of a table that match, newest first, as "a,b;c,d". */
	public static String rows(Uri table, String where, String... columns) {
		Cursor cursor = AppHost.app().getContentResolver().query(table, columns, where, null, "_id DESC");
		StringBuilder text = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < columns.length; i++)
				text.append(i > 0 ? "," : text.length() > 0 ? ";" : "").append(cursor.getString(i));
		}
		cursor.close();
		return text.toString();
	}

	/** A reminder row with the given columns; returns its id. */
	public static int reminder(Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		values.put("ClientAction", 0);
		for (int i = 0; i < columnsAndValues.length; i += 2)
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		return Integer.parseInt(AppHost.app().getContentResolver().insert(RemindersContract.contentUri, values)
				.getLastPathSegment());
	}
}
