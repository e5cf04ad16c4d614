package com.brirator.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.brirator.AppHost;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.PhaseTimeContract;
import com.ralrarix.db.SettingsStatusContract;
import com.ralrarix.receivers.Events;
import com.ralrarix.receivers.Watcher;
import com.ralrarix.services.PushTest;
import com.ralrarix.util.SharedPrefs;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What failed against the server is tried again, and leaves nothing twice behind. */
@RunWith(RobolectricTestRunner.class)
public class SyncRetryTest {

	private final Application app = AppHost.app();

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		BackendServer.start();
	}

	@Test
	public void pushesThatFailedAreRetriedOnceTheServerAnswers() throws Exception {
		// The pushes come before sign-up has stored the user, so the server has nothing to give.
		Watcher.savePhaseType(app);
		PushTest.push("PUSH_TO_GET_BULLETIN");
		PushTest.push("PUSH_TO_GET_PHASE_TIME");
		SharedPreferences health = SharedPrefs.getHealthMonitorPrefs(app);
		assertTrue(health.getBoolean("isBulletinPushReceivedFailed", false));
		assertTrue(health.getBoolean("isPhaseTimePushFailed", false));

		AppHost.signIn(42);
		new PushRetryHandler(app).retryFailedPushes();
		AppHost.runStartedServices();
		assertEquals("3", Events.rows(BulletinColumns.contentUri, null, "COUNT(*)"));
		assertEquals("4", Events.rows(PhaseTimeContract.contentUri, null, "COUNT(*)"));
		assertFalse(health.getBoolean("isBulletinPushReceivedFailed", true));
		assertFalse(health.getBoolean("isPhaseTimePushFailed", true));
	}

	@Test
	public void firstSettingsSyncThatFailsKeepsOneRowPerSettingUntilItIsTaken() {
		// Before sign-up (user 0) the server takes no settings.
		new SettingsSync(app, 0).syncSettings();
		new SettingsSync(app, 0).syncSettings();
		assertFalse(SharedPrefs.getGeneralPrefs(app).getBoolean("isFirstSyncDone", false));
		assertEquals("12", Events.rows(SettingsStatusContract.contentUri, null, "COUNT(*)"));

		new SettingsSync(app, 42).syncSettings();
		assertEquals(12, BackendServer.kept("settings/42").size());
		assertTrue(SharedPrefs.getGeneralPrefs(app).getBoolean("isFirstSyncDone", false));
	}
}
