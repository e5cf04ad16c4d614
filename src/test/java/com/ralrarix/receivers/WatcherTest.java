package com.ralrarix.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.BatteryManager;

import com.brirator.AppHost;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.util.SharedPrefs;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WatcherTest {

	private final Application app = AppHost.app();
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	/** The alarm last set with a tag. */
	private ShadowAlarmManager.ScheduledAlarm alarm(String tag) {
		ShadowAlarmManager.ScheduledAlarm found = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (tag.equals(Events.tag(alarm.operation)))
				found = alarm;
		return found;
	}

	private String startedService() {
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void eachAlarmThatAlarmSchedulerSetsReachesWhatItRuns() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		Events.battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		app.getSharedPreferences("batteryAlertPref", 0).edit().putBoolean("IsBatteryAlertActiveFromSettings", true)
				.commit();
		Watcher.savePhaseType(app);
		// The phase of today ends at midnight.
		ContentWriter.insertPhaseTime(app, 1, 1440, 0, 2400, app.getSharedPreferences("phaseToggle", 0)
				.getInt("PHASETYPE", -1));
		long now = System.currentTimeMillis();
		Events.reminder("Type", 1, "ClientAction", 3, "Recurring", 1, "Units", 3600, "MarkDoneTime", now - 7200000L);
		Events.reminder("Type", 1, "ClientAction", 3, "Recurring", 1, "Units", 3600, "MarkDoneTime", now - 600000L);
		ContentWriter.insertBulletin(app, 3, "Call Ann again", 2, String.valueOf(now - 2 * 86400000L), "5550001",
				null, "Ann", 5, null, 0);
		ContentWriter.insertBulletin(app, 3, "Call Bob again", 2, String.valueOf(now), "5550002", null, "Bob", 5,
				null, 0);
		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(now);
		midnight.set(Calendar.HOUR_OF_DAY, 24);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);

		AlarmScheduler scheduler = new AlarmScheduler(app);
		scheduler.schedulePhaseChange(3, 0);
		scheduler.startDayChange();
		scheduler.startLiveFeedAlert();
		scheduler.scheduleBatteryAlert(now + 5 * 3600000L, 12F, 20);
		scheduler.startRecurringReminder();
		scheduler.scheduleBeforeSleep("22:30");
		scheduler.scheduleAfterSleep("07:00");
		scheduler.startSleepTime(midnight);
		scheduler.scheduleSleepTime(midnight);
		scheduler.startPhaseDayToggle();

		Map<String, Callable<Object>> effects = new LinkedHashMap<String, Callable<Object>>();
		effects.put("phaseChange", () -> alarm("phaseChange").triggerAtTime == midnight.getTimeInMillis());
		effects.put("dayChange", () -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(sent -> "signals.action.livefeeder.parm.change".equals(sent.getAction())));
		// At 20 % the live feed sets the phone usage check half an hour ahead, with its own usage: none
		// logged, which the tile shows as 1.
		effects.put("LiveFeedAlert", () -> alarm("PhoneUsageNotification").triggerAtTime < now + 3600000L);
		effects.put("PhoneUsageNotification", () -> Events.rows(BulletinColumns.contentUri, "SocialType = 8",
				"FriendsName").equals("1"));
		// Only the reminder done longer ago than its period comes back.
		effects.put("RecurringTimeReminder", () -> Events.rows(RemindersContract.contentUri, null, "ClientAction")
				.equals("3;1"));
		effects.put("beforeSleep", () -> startedService().equals("com.brirator.ssh.BeforeSleepService"));
		effects.put("afterSleepTime", () -> Events.rows(BulletinColumns.contentUri, "SocialType = 21", "SocialType")
				.equals("21"));
		effects.put("sleepTimeStart", () -> SharedPrefs.getSshContentPrefs(app).getBoolean("isUserSleeping", false));
		effects.put("sleepTime", () -> startedService().equals("com.brirator.ssh.SleepTimeService"));
		// The day toggle drops yesterday's call tiles, and the live feed alarm once its features are off.
		effects.put("phaseDayChange", () -> Events.rows(BulletinColumns.contentUri, "SocialType = 3", "TextMessage")
				.equals("Bob") && alarm("LiveFeedAlert") == null);

		// Each alarm has its own request code: none replaced another.
		assertEquals(effects.size(), alarms.getScheduledAlarms().size());
		for (Map.Entry<String, Callable<Object>> effect : effects.entrySet()) {
			if (effect.getKey().equals("phaseDayChange"))
				app.getSharedPreferences("batteryAlertPref", 0).edit().clear().commit();
			alarm(effect.getKey()).operation.send();
			AppHost.settle();
			assertEquals(effect.getKey(), Boolean.TRUE, effect.getValue().call());
		}
	}
}
