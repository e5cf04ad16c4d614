package com.ralrarix.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.brirator.AppHost;
import com.brirator.sync.EventTypes;
import com.ralrarix.core.AppUrls;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LiveFeedAlertsContract;
import com.ralrarix.db.PhaseTimeContract;
import com.ralrarix.receivers.Events;
import com.ralrarix.receivers.Watcher;
import com.ralrarix.util.SharedPrefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Server pushes, delivered by GCM to the app's receiver, reach PushService and its tasks. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = AppHost.app();

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();
	}

	/** A GCM message as Play services broadcasts it to the app; returns the services it started. */
	public static List<Class<?>> push(String type, String... extras) throws Exception {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.brirator")
				.setPackage("com.brirator").putExtra("PushType", type);
		for (int i = 0; i < extras.length; i += 2)
			message.putExtra(extras[i], extras[i + 1]);
		return Events.deliver(message);
	}

	private SharedPreferences prefs(String file) {
		return app.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	@Test
	public void eachPushTypeReachesItsTask() throws Exception {
		String[][] tasks = { { "PUSH_TO_GET_BULLETIN", "BulletinPushTask" },
				{ "PUSH_TO_GET_PHASE_TIME", "PhaseTimePushTask" }, { "PUSH_TO_GET_ATS_RECOMMENDATION", "AtsPushTask" },
				{ "PUSH_TO_CHECK_MULTIPLE_DEVICES", "AtsPushTask" }, { "PUSH_TO_GET_CPA", "CpaDataFetchTask" },
				{ "PUSH_TO_GET_CPA_TYPE_TWO", "CpaDataFetchTask" }, { "PUSH_TO_GET_CALL_SNOOZE", "CallSnoozePredictTask" },
				{ "PUSH_TO_GET_CALL_SNOOZE_V2", "CallSnoozeV2Task" }, { "PUSH_TO_GET_SBA", "SbaDataFetchTask" },
				{ "PUSH_TO_GET_LOCATION_CONTEXT", "LocationContextPushTask" }, { "PUSH_TO_GET_SSH", "SshFetchTask" },
				{ "PUSH_TO_GET_SELF_EVENT", "SelfEventTask" }, { "PUSH_TO_SYNC_VERSION", "VersionSyncTask" } };
		// The tasks are only noted here: each job's own test checks what its task does.
		List<String> executed = new ArrayList<String>();
		ShadowPausedAsyncTask.overrideExecutor(
				future -> executed.add(ReflectionHelpers.getField(future, "this$0").getClass().getSimpleName()));
		for (String[] push : tasks) {
			executed.clear();
			assertEquals(push[0], Arrays.<Class<?>>asList(PushService.class), push(push[0]));
			assertEquals(push[0], Arrays.asList(push[1]), executed);
		}

		prefs("phaseToggle").edit().putInt("PHASETYPE", 1).commit();
		push("PUSH_TO_TOGGLE_PHASE_TYPE");
		push("PUSH_TO_TOGGLE_LOG_LEVEL");
		push("PUSH_TO_SAVE_SOCIAL_LINK_STATUS", "payload", "{\"socialTypeId\":1,\"isLinked\":1}");
		push("PUSH_TO_ENABLE_ATS");
		assertEquals(0, prefs("phaseToggle").getInt("PHASETYPE", -1));
		assertEquals(1, prefs("logLevel").getInt("PHASETYPE", -1));
		assertTrue(prefs("SignalsSetting").getBoolean("FbLinkStatus", false));
		assertTrue(SharedPrefs.getGeneralPrefs(app).getBoolean("isUserHasMultipleDevice", false));
		assertNull(AppHost.runningService(PushService.class));
	}

	@Test
	public void bulletinPushReplacesTheBulletinsAndSavesTheirPictures() throws Exception {
		ContentWriter.insertBulletin(app, 1, "Old friend", 1, "1600000000000", "900009", null, null, 5, null, 0);
		ContentWriter.insertBulletin(app, 3, "Call Ann again", 2, "1700000000000", "5550001", null, "Ann", 5, null, 1);
		ContentWriter.insertBulletin(app, 3, "Call Bob again", 2, "1700000000000", "5550002", null, "Bob", 5, null, 0);
		// A new phone: its public storage holds no folder of the app yet.
		File shifu = Environment.getExternalStoragePublicDirectory("shifu");
		if (shifu.exists())
			try (Stream<Path> files = Files.walk(shifu.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}

		assertEquals(Arrays.<Class<?>>asList(PushService.class, BulletinImageFetcher.class), push("PUSH_TO_GET_BULLETIN"));
		assertEquals("2,Team lunch;7,Ben Ortiz;1,Anna Berg;3,Call Bob again",
				Events.rows(BulletinColumns.contentUri, null, "SocialType", "FriendsName"));
		// No Facebook token is stored, so the Facebook friend's picture comes from its given address.
		for (String[] picture : new String[][] { { "100001", "anna" }, { "200002", "ben" } })
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/host/data/pictures", picture[1] + ".png")),
					Files.readAllBytes(new File(AppUrls.imageBaseUrl, "image" + picture[0] + ".shifux").toPath()));
		assertTrue(SharedPrefs.getGeneralPrefs(app).getBoolean("IsImageDowloaded", false));
		assertFalse(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isBulletinPushReceivedFailed", true));
		assertNull(AppHost.runningService(PushService.class));
		assertNull(AppHost.runningService(BulletinImageFetcher.class));
	}

	@Test
	public void failedBulletinPushKeepsTheBulletins() throws Exception {
		AppHost.signIn(43); // the server holds no bulletins for this user: 404
		ContentWriter.insertBulletin(app, 1, "Old friend", 1, "1600000000000", "900009", null, null, 5, null, 0);
		push("PUSH_TO_GET_BULLETIN");
		assertEquals("1,Old friend", Events.rows(BulletinColumns.contentUri, null, "SocialType", "FriendsName"));
		assertTrue(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isBulletinPushReceivedFailed", false));
	}

	@Test
	public void phaseTimePushStoresThePhasesAndSetsTheAlarmForTheEndOfTheCurrentOne() throws Exception {
		Watcher.savePhaseType(app);
		push("PUSH_TO_GET_PHASE_TIME");

		assertEquals("4", Events.rows(PhaseTimeContract.contentUri, null, "COUNT(*)"));
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, end.get(Calendar.HOUR_OF_DAY) < 12 ? 12 : 24);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		long phaseChange = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class))
				.getScheduledAlarms())
			if ("phaseChange".equals(Events.tag(alarm.operation)))
				phaseChange = alarm.triggerAtTime;
		assertEquals(end.getTimeInMillis(), phaseChange);
		assertEquals(720, prefs("phaseToggle").getInt("PHASETIME", 0));
		assertFalse(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isPhaseTimePushFailed", true));
	}

	@Test
	public void batteryAlertPushStoresTheSlotsAndAcknowledges() throws Exception {
		push("PUSH_TO_GET_SBA");
		assertEquals("24", Events.rows(LiveFeedAlertsContract.contentUri, null, "COUNT(*)"));
		assertEquals("[{\"userId\":42,\"apiId\":" + EventTypes.LIVE_FEED_ALERT + "}]",
				BackendServer.kept("acknowledge/42").toString());
		assertFalse(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isSBAPushReceivedFailed", true));
	}
}
