package com.ralrarix.db.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.Cursor;

import com.brirator.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.services.ReminderForceSyncService;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upload after a save: AddReminder's broadcast to the uploaded reminders. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSyncTest {

	private static final int USER = 42;

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(USER);
		BackendServer.start();
	}

	private static void store(int seq, String text, int clientAction, int isForSync) {
		ContentWriter.insertReminder(AppHost.app(), seq, 1, 30, 0, 0, text, null, null, 0, 0, true, true, true,
				true, null, clientAction, isForSync, USER, USER, 0, null, null, 0, 0L, 0);
	}

	/** "Reason:ClientAction:IsForSync" of every stored reminder. */
	private static String stored() {
		Cursor c = AppHost.app().getContentResolver().query(RemindersContract.contentUri,
				new String[] { "Reason", "ClientAction", "IsForSync" }, null, null, "_id");
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			rows.append(c.getString(0)).append(':').append(c.getInt(1)).append(':').append(c.getInt(2)).append(' ');
		c.close();
		return rows.toString().trim();
	}

	@Test
	public void saveBroadcastUploadsTheMarkedReminders() throws Exception {
		store(1, "Synced before", 1, 0);
		store(2, "Read a book", 1, 1);
		store(3, "Deleted one", 4, 1);
		AppHost.app().sendBroadcast(new Intent("signals.action.start.reminder.sycn"));
		AppHost.settle();

		List<Class<?>> started = AppHost.runStartedServices();
		assertEquals(Arrays.<Class<?>>asList(ReminderForceSyncService.class), started);
		assertNull(AppHost.runningService(ReminderForceSyncService.class));
		List<JsonElement> kept = BackendServer.kept("reminders/" + USER);
		assertEquals(2, kept.size());
		JsonObject sent = kept.get(0).getAsJsonObject();
		assertEquals("Read a book", sent.get("reason").getAsString());
		assertEquals(2, sent.get("foreignSeqId").getAsInt());
		assertEquals(USER, sent.get("createdByUserId").getAsInt());
		// The deletion is kept too, for the user's other phones to read back.
		assertEquals(4, kept.get(1).getAsJsonObject().get("clientAction").getAsInt());
		assertEquals("Synced before:1:0 Read a book:1:0", stored());
	}
}
