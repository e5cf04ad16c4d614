package com.ralrarix.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.brirator.AppHost;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.CallSnoozeAffinityColumns;
import com.ralrarix.db.CallSnoozeAffinityV2Columns;
import com.ralrarix.services.PushService;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The call-snooze affinity fetches, started by their server pushes. */
@RunWith(RobolectricTestRunner.class)
public class CallSnoozeFetchTest {

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();
	}

	/** A push as the push receiver hands it to PushService. */
	public static void push(String type) {
		Robolectric.buildService(PushService.class, new Intent().putExtra("PushType", type)).create()
				.startCommand(0, 1);
		AppHost.settle();
	}

	private static String rows(Uri uri, String... columns) {
		Cursor c = AppHost.app().getContentResolver().query(uri, columns, null, null, "_id");
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < columns.length; i++)
				b.append(c.getString(i)).append(i + 1 < columns.length ? "," : " ");
		}
		c.close();
		return b.toString().trim();
	}

	@Test
	public void affinityPushStoresTheSlotsEnablesCallSnoozeAndAcknowledges() {
		push("PUSH_TO_GET_CALL_SNOOZE");

		assertEquals("1,5,1,2 4,2,1,2 7,3,1,2 8,6,1,2 10,1,1,2 5,1,0,7 9,2,0,7",
				rows(CallSnoozeAffinityColumns.contentUri, "slot", "call_affinity", "workday", "day"));
		assertTrue(SharedPrefs.getCallSnoozePrefs(AppHost.app()).getBoolean("isCallSnoozeEnable", false));
		assertTrue(SignalsHelper.getSettingBoolean(AppHost.app(), "isCallSnoozeEnable", false));
		assertNotNull(shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getNotification(51001));
		assertEquals("25,9", rows(BulletinColumns.contentUri, "SocialType", "Event"));
		assertEquals("[{\"userId\":42,\"apiId\":7}]", BackendServer.kept("acknowledge/42").toString());
		assertFalse(SharedPrefs.getHealthMonitorPrefs(AppHost.app()).getBoolean("isCallSnoozePushReceivedFailed", true));
	}

	@Test
	public void v2PushStoresEachNumbersSlotsAndAcknowledges() {
		push("PUSH_TO_GET_CALL_SNOOZE_V2");

		assertEquals("5550100,3,1 5550100,9,1 5550100,6,0 5550177,11,1",
				rows(CallSnoozeAffinityV2Columns.contentUri, "number", "slot", "workday"));
		assertEquals("[{\"userId\":42,\"apiId\":13}]", BackendServer.kept("acknowledge/42").toString());
		assertFalse(SharedPrefs.getHealthMonitorPrefs(AppHost.app()).getBoolean("isCallSnoozeV2PushReceivedFailed", true));
	}

	@Test
	public void aUserTheServerHoldsNothingForIsMarkedFailedAndStaysOff() {
		AppHost.signIn(7);
		push("PUSH_TO_GET_CALL_SNOOZE");
		push("PUSH_TO_GET_CALL_SNOOZE_V2");

		assertEquals("", rows(CallSnoozeAffinityColumns.contentUri, "slot"));
		assertEquals("", rows(CallSnoozeAffinityV2Columns.contentUri, "slot"));
		assertFalse(SharedPrefs.getCallSnoozePrefs(AppHost.app()).getBoolean("isCallSnoozeEnable", false));
		assertTrue(SharedPrefs.getHealthMonitorPrefs(AppHost.app()).getBoolean("isCallSnoozePushReceivedFailed", false));
		assertTrue(SharedPrefs.getHealthMonitorPrefs(AppHost.app()).getBoolean("isCallSnoozeV2PushReceivedFailed", false));
		assertTrue(BackendServer.kept("acknowledge/7").isEmpty());
	}
}
