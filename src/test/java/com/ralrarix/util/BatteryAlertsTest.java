package com.ralrarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.brirator.activity.Home;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LiveFeedAlertsContract;
import com.ralrarix.receivers.Events;
import com.ralrarix.services.PushService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Battery alerts (SBA): the server's alerts, the live-feed alarm, the charger; and the phase alarm. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlertsTest {

	private final Application app = AppHost.app();
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		// Today is a workday, as Watcher stores it at the day-type change.
		app.getSharedPreferences("phaseToggle", 0).edit().putInt("PHASETYPE", 1).commit();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** The phone's clock shows this local time: the default time zone is set so. */
	private static void clockAt(int hour, int minute) {
		long day = 86400000L;
		long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day, day);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
	}

	private String tiles() {
		return Events.rows(BulletinColumns.contentUri, "SocialType = 8", "Event", "FriendsName");
	}

	@Test
	public void theBatteryPushStoresTheServersAlertsAndSetsTheLiveFeedAlarm() throws Exception {
		BackendServer.start();
		for (int i = 0; i < 2; i++) {
			app.startService(new Intent(app, PushService.class).putExtra("PushType", "PUSH_TO_GET_SBA"));
			AppHost.runStartedServices();
		}
		// The second fetch replaces the alerts of the first.
		assertEquals(24, Events.rows(LiveFeedAlertsContract.contentUri, null, "_id").split(";").length);
		assertEquals("08:00:00,08:59:59,2,9.5", Events.rows(LiveFeedAlertsContract.contentUri,
				"StartTime = '08:00:00'", "StartTime", "StopTime", "AlertType", "BatteryUsage"));
		assertTrue(BatteryAlerts.isBatteryAlertAvailable(app) && BatteryAlerts.isBatteryAlertActive(app));
		ShadowAlarmManager.ScheduledAlarm alarm = Events.alarm("LiveFeedAlert");
		assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(30, at.get(Calendar.MINUTE));
		assertEquals(0, at.get(Calendar.HOUR_OF_DAY) % 2);
		assertEquals(14, BackendServer.kept("acknowledge/42").get(0).getAsJsonObject().get("apiId").getAsInt());
	}

	@Test
	public void atTheLiveFeedAlarmALowBatteryWarnsAndTheChargerClearsTheTile() throws Exception {
		clockAt(10, 0);
		Events.batteryAlertsAllDay();
		// Past the first alert, which only tells that alerts are on.
		SharedPrefs.getSbaPrefs(app).edit().putBoolean("isSbaNotificationShownFirstTime", true).commit();
		new AlarmScheduler(app).startLiveFeedAlert();
		NotificationManager notes = app.getSystemService(NotificationManager.class);

		Events.battery(100, BatteryManager.BATTERY_STATUS_FULL, 0);
		Events.fire(Events.alarm("LiveFeedAlert"));
		assertNull(shadowOf(notes).getNotification(1000004));
		assertEquals("", tiles());

		Events.battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		Events.fire(Events.alarm("LiveFeedAlert"));
		assertEquals(app.getString(R.string.batteryAlertNotificationTimeHeading), String.valueOf(
				shadowOf(notes).getNotification(1000004).extras.getCharSequence("android.title")));
		assertTrue(tiles(), tiles().startsWith("2," + app.getString(R.string.sbaTileSubHabitUsage).replace("_", "")));

		// The charger goes in while Home shows.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, Home.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(task));
		Events.battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		Events.deliver(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertEquals("", tiles());
		assertEquals(app.getString(R.string.batteryAlertChargerConnectedToast), ((TextView) ShadowToast
				.getLatestToast().getView().findViewById(R.id.customToastTextView)).getText().toString());
		assertTrue(SharedPrefs.getSbaPrefs(app).getBoolean("timeBasedTypeActionTaken", false));
	}

	@Test
	public void aPhaseEndingAtEightSetsThePhaseAlarmForEightToday() throws Exception {
		clockAt(7, 30);
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		ContentWriter.insertPhaseTime(app, 2, 30, 600, 800, 1);
		Events.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Calendar eight = Calendar.getInstance();
		eight.set(Calendar.HOUR_OF_DAY, 8);
		eight.set(Calendar.MINUTE, 0);
		eight.set(Calendar.SECOND, 0);
		eight.set(Calendar.MILLISECOND, 0);
		assertEquals(eight.getTimeInMillis(), Events.alarm("phaseChange").triggerAtTime);
	}
}
