package com.brirator.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.brirator.activity.SplashScreen;
import com.brirator.sync.EventTypes;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.NotificationHelper;
import com.ralrarix.receivers.Events;
import com.ralrarix.services.PushService;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The sleep helper: its server fetch, the before-sleep prompt, the sleep alarms and notifications. */
@RunWith(RobolectricTestRunner.class)
public class SleepHelperTest {

	private final Application app = AppHost.app();
	private final SharedPreferences ssh = SharedPrefs.getSshContentPrefs(app);

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
	}

	/** What the fetch stores for user 42 (stubs/host/data/sleep.json). */
	private void sleepData() {
		ssh.edit().putInt("avgSleepingDuration", 7).putString("wakeUpTime", "07:00")
				.putString("beforeTimeSleep", "22:30").commit();
	}

	private ScheduledAlarm alarm(String tag) {
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			if (tag.equals(Events.tag(alarm.operation)))
				return alarm;
		return null;
	}

	/** Today (plus days) at a time, to the minute. */
	private static long at(int days, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, days);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		return time.getTimeInMillis();
	}

	/** The next time the clock shows this hour and minute: today, or tomorrow once it has passed. */
	private static long next(int hour, int minute) {
		return at(0, hour, minute) < System.currentTimeMillis() ? at(1, hour, minute) : at(0, hour, minute);
	}

	private Notification posted(int id) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	private static PendingIntent button(Notification n, int label) {
		for (Notification.Action action : n.actions)
			if (AppHost.app().getString(label).equals(String.valueOf(action.title)))
				return action.actionIntent;
		throw new AssertionError("no button " + label);
	}

	private List<Class<?>> tap(PendingIntent intent) throws Exception {
		intent.send();
		AppHost.settle();
		return AppHost.runStartedServices();
	}

	private static List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(AppHost.app().getSystemService(WindowManager.class)))
				.getViews();
	}

	private static String text(View overlay, int id) {
		return ((TextView) overlay.findViewById(id)).getText().toString();
	}

	private static void click(View overlay, int id, int times) {
		for (int i = 0; i < times; i++)
			overlay.findViewById(id).performClick();
	}

	private void push() throws Exception {
		app.startService(new Intent(app, PushService.class).putExtra("PushType", "PUSH_TO_GET_SSH"));
		AppHost.runStartedServices();
	}

	/** A user-present event (the phone unlocked) as the sync uploads it to the backend for user 43. */
	private static void unlocked(String date, String time) {
		BackendServer.keep("intentlogs/43", JsonParser.parseString("{\"userId\":43,\"intentID\":31,\"date\":\""
				+ date + "\",\"time\":\"" + time + ":00.000\",\"status\":1,\"extraString\":\"NA\",\"isWorkday\":1}"));
	}

	@Test
	public void sleepDataOfANewUserComesFromTheLongestGapOfEachNight() throws Exception {
		BackendServer.start();
		AppHost.signIn(43);
		for (String[] event : new String[][] { { "2024-05-06", "13:00" }, { "2024-05-06", "18:00" },
				{ "2024-05-06", "23:10" }, { "2024-05-07", "06:40" }, { "2024-05-07", "09:00" },
				{ "2024-05-07", "14:00" }, { "2024-05-07", "20:00" }, { "2024-05-08", "00:20" },
				{ "2024-05-08", "06:50" } })
			unlocked(event[0], event[1]);
		push();
		// Nights of 7:30 and 6:30; the latest from 00:20 to 06:50.
		assertEquals(7, ssh.getInt("avgSleepingDuration", 0));
		assertEquals("06:50", ssh.getString("wakeUpTime", null));
		assertEquals("00:20", ssh.getString("beforeTimeSleep", null));
		assertFalse(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isSSHPushFailed", true));
	}

	@Test
	public void sshPushStoresTheSleepDataArmsBeforeSleepThenLessSleepAndAcknowledges() throws Exception {
		BackendServer.start();
		push();
		assertEquals(7, ssh.getInt("avgSleepingDuration", 0));
		assertEquals("07:00", ssh.getString("wakeUpTime", null));
		assertEquals("22:30", ssh.getString("beforeTimeSleep", null));
		assertTrue(ssh.getBoolean("isSSHEnableFromServer", false));
		assertEquals(next(22, 30), alarm("beforeSleep").triggerAtTime, 60000);
		assertNull(alarm("afterSleepTime"));
		JsonElement ack = BackendServer.kept("acknowledge/42").get(0);
		assertEquals(EventTypes.SSH_FETCH, ack.getAsJsonObject().get("apiId").getAsInt());

		// Later pushes, once the user plans more sleep than the average, arm the less-sleep alert
		// for the wake-up time, beside the before-sleep alarm.
		ssh.edit().putInt("userSleepingDuration", 8).commit();
		push();
		long wakeUp = at(0, 7, 0) < System.currentTimeMillis() ? at(1, 7, 0) : at(0, 7, 0);
		assertEquals(wakeUp, alarm("afterSleepTime").triggerAtTime, 60000);
		assertNotNull(alarm("beforeSleep"));
		assertEquals(2, BackendServer.kept("acknowledge/42").size());
		assertFalse(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isSSHPushFailed", true));

		// A user the backend holds no sleep data for: the push is marked failed, for the retry.
		AppHost.signIn(43);
		push();
		assertTrue(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isSSHPushFailed", false));
	}

	@Test
	public void beforeSleepAlarmShowsTileNotificationAndOverlayWhoseStepsPlanTheSleep() throws Exception {
		sleepData();
		shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		new AlarmScheduler(app).scheduleBeforeSleep("22:30");
		assertEquals(Arrays.asList(BeforeSleepService.class), Events.fire(alarm("beforeSleep")));
		assertTrue(ssh.getBoolean("isSShToBeShownInSettings", false));
		assertEquals("1", Events.rows(BulletinColumns.contentUri, "SocialType = 21", "Event"));
		Notification plan = posted(100005);
		assertEquals(app.getString(R.string.sshNotifcationPlanSleepHeader),
				String.valueOf(plan.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(1, overlays().size());
		assertEquals("You usually sleep 7 hours", text(overlays().get(0), R.id.sshOutsideNotificationHeadingTextView));

		// The sleep notification posted since (its "not today" goes to the same receiver) leaves
		// the plan-sleep tap its own message: the prompt opens afresh.
		SshSleepManager.startSleepPersist(app);
		View old = overlays().get(0);
		assertEquals(Arrays.asList(BeforeSleepService.class), tap(plan.contentIntent));
		assertTrue(ssh.getBoolean("isUserSleeping", false));
		assertEquals(1, overlays().size());
		View overlay = overlays().get(0);
		assertTrue(overlay != old);

		click(overlay, R.id.sshOutsideNotificationButtonTick, 1);
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.sshOutsideNotificationTimeController).getVisibility());
		assertEquals(View.GONE, overlay.findViewById(R.id.sshOutsideNotificationButtonCancel).getVisibility());
		assertEquals("7", text(overlay, R.id.sshOutsideNotificationButtonCounter));
		AppHost.settle();
		assertEquals(app.getString(R.string.sshOutSideHeadingTwo), text(overlay, R.id.sshOutsideNotificationHeadingTextView));
		click(overlay, R.id.sshOutsideNotificationButtonMinus, 1);
		assertEquals("the average is the floor", "7", text(overlay, R.id.sshOutsideNotificationButtonCounter));
		click(overlay, R.id.sshOutsideNotificationButtonPlus, 6);
		assertEquals("12 is the ceiling", "12", text(overlay, R.id.sshOutsideNotificationButtonCounter));
		click(overlay, R.id.sshOutsideNotificationButtonMinus, 1);
		assertEquals("11", text(overlay, R.id.sshOutsideNotificationButtonCounter));
		click(overlay, R.id.sshOutsideNotificationButtonTick, 1);
		assertEquals(View.VISIBLE,
				overlay.findViewById(R.id.sshOutsideNotificationLinearLayoutSettings).getVisibility());
		click(overlay, R.id.sshOutSideNotificationRadioButtonOne, 1);
		click(overlay, R.id.sshOutsideNotificationButtonTick, 1);

		assertEquals(11, ssh.getInt("userSleepingDuration", 0));
		assertFalse(ssh.getBoolean("phoneSilentEnable", true));
		// 11 hours before a 07:00 wake-up: 20:00 tonight, sleep mode a quarter of an hour before.
		long sleep = alarm("sleepTime").triggerAtTime;
		assertEquals(at(0, 20, 0), sleep, 60000);
		assertEquals(sleep, ssh.getLong("timeToSleepCalculted", 0));
		assertEquals(sleep - SshSleepManager.reminderOffsetMillis, alarm("sleepTimeStart").triggerAtTime);
		assertEquals("", Events.rows(BulletinColumns.contentUri, "SocialType = 21", "Event"));
		AppHost.runStartedServices();
		assertEquals(0, overlays().size());
		assertNull(posted(100005));
	}

	@Test
	public void overlayCancelTurnsTheSleepHelperOffAndUnlockedPhoneGetsNoNotification() throws Exception {
		sleepData();
		app.startService(new Intent(app, BeforeSleepService.class));
		AppHost.runStartedServices();
		assertNull(posted(100005));
		click(overlays().get(0), R.id.sshOutsideNotificationButtonCancel, 1);
		assertFalse(SignalsHelper.getSettingBoolean(app, "isSSHEnable", true));
		AppHost.runStartedServices();
		assertEquals(0, overlays().size());
	}

	@Test
	public void sleepTimeSilencesThePhoneOnlyWhereAskedAndClearsTheSleepNotification() throws Exception {
		sleepData();
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		ssh.edit().putBoolean("phoneSilentEnable", false).commit();
		SshSleepManager.startSleepPersist(app);
		new AlarmScheduler(app).scheduleSleepTime(Calendar.getInstance());
		assertEquals(Arrays.asList(SleepTimeService.class), Events.fire(alarm("sleepTime")));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertNull(posted(1000001));

		ssh.edit().putBoolean("phoneSilentEnable", true).commit();
		Events.fire(alarm("sleepTime"));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void sleepNotificationActionsExtendByTheOffsetOrSkipTonightAndLessSleepKeepsItsTap() throws Exception {
		sleepData();
		ssh.edit().putInt("userSleepingDuration", 8).commit();
		new AlarmScheduler(app).scheduleAfterSleep("07:00");
		Events.fire(alarm("afterSleepTime"));
		assertEquals("2", Events.rows(BulletinColumns.contentUri, "SocialType = 21", "Event"));
		PendingIntent lessSleep = posted(100005).contentIntent;
		new AlarmScheduler(app).startSleepTime(Calendar.getInstance());
		Events.fire(alarm("sleepTimeStart"));
		Notification sleeping = posted(1000001);

		// Extend: tonight's sleep alarm moves on by the code's offset; the notification, now without
		// extend, tells the sleep time two offsets after it was first posted.
		PendingIntent extend = button(sleeping, R.string.extendTime);
		long postedAt = shadowOf(extend).getSavedIntent().getLongExtra("com.brirator.notifications.MESSAGE.2", 0);
		long now = System.currentTimeMillis();
		tap(extend);
		assertEquals(now + SshSleepManager.EXTEND_DURATION_MILLIS, alarm("sleepTime").triggerAtTime, 60000);
		sleeping = posted(1000001);
		assertEquals(1, sleeping.actions.length);
		assertTrue(String.valueOf(sleeping.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith(
				NotificationHelper.getTimeFormat(app).format(postedAt + 2 * SshSleepManager.EXTEND_DURATION_MILLIS)));
		assertEquals("", Events.rows(BulletinColumns.contentUri, "SocialType = 21", "Event"));

		// The less-sleep notification, posted before the sleep notification, still opens the app.
		tap(lessSleep);
		assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ssh.getBoolean("isUserSleeping", false));

		// Not today: the sleep alarm moves to another night, 8 hours before 07:00.
		ContentWriter.insertBulletin(app, 21, null, 3, "0", null, null, null, 5, null, 0);
		tap(button(sleeping, R.string.notToday));
		assertFalse(ssh.getBoolean("isUserSleeping", true));
		assertEquals(at(1, 23, 0), alarm("sleepTime").triggerAtTime, 60000);
		assertEquals(alarm("sleepTime").triggerAtTime - SshSleepManager.offsetTime,
				alarm("sleepTimeStart").triggerAtTime);
		assertEquals("", Events.rows(BulletinColumns.contentUri, "SocialType = 21", "Event"));
	}

	@Test
	public void beforeSleepTimeThatHasPassedIsArmedForTomorrow() {
		TimeZone zone = TimeZone.getDefault();
		AppHost.clockAt(23, 0);
		try {
			new AlarmScheduler(app).scheduleBeforeSleep("22:30");
			assertEquals(at(1, 22, 30), alarm("beforeSleep").triggerAtTime, 60000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void bootRearmsTheBeforeSleepAlarmOrTheSleepPlanned() throws Exception {
		sleepData();
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		ssh.edit().putBoolean("isSSHEnableFromServer", true).commit();
		Events.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(next(22, 30), alarm("beforeSleep").triggerAtTime, 60000);
		assertNull(alarm("sleepTime"));

		ssh.edit().putInt("userSleepingDuration", 8).putBoolean("isUserSleeping", true).commit();
		Events.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(at(0, 23, 0), alarm("sleepTime").triggerAtTime, 60000);
		assertFalse(ssh.getBoolean("isUserSleeping", true));
	}
}
