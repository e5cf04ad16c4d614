package com.ralrarix.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;

import com.brirator.AppHost;
import com.google.gson.JsonParser;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the user's reminders back from the server (type 0, after a pull to refresh), deletions too. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSyncerTest {

	private static final int USER = 42;

	@Before
	public void setUp() throws Exception {
		AppHost.signIn(USER);
		BackendServer.start();
	}

	private static void held(int seq, int type, String text, long date, int clientAction) {
		BackendServer.keep("reminders/" + USER, JsonParser.parseString("{\"foreignSeqId\":" + seq
				+ ",\"userId\":42,\"createdByUserId\":42,\"editedByUserId\":42,\"type\":" + type
				+ ",\"clientAction\":" + clientAction + ",\"reason\":\"" + text + "\",\"date\":" + date
				+ ",\"dayCode\":127}"));
	}

	@Test
	public void heldRemindersReplaceTheirLocalCopyAndFixedOnesGetAlarms() {
		ContentWriter.insertReminder(AppHost.app(), 3, 1, 30, 0, 0, "Buy milk", null, null, 0, 0, true, true,
				true, true, null, 1, 1, USER, USER, 0, null, null, 0, 0L, 0);
		ContentWriter.insertReminder(AppHost.app(), 5, 1, 30, 0, 0, "Call mum", null, null, 0, 0, true, true,
				true, true, null, 1, 0, USER, USER, 0, null, null, 0, 0L, 0);
		held(3, 1, "Buy bread", 0L, 1);
		held(4, 5, "Dentist", System.currentTimeMillis() + 86400000L, 1);
		// Deleted on the user's other phone.
		held(5, 1, "Call mum", 0L, 4);

		new ReminderSyncer(AppHost.app()).syncByType(0, USER);

		Cursor c = AppHost.app().getContentResolver().query(RemindersContract.contentUri,
				new String[] { "RemoteRowId", "Reason", "IsForSync", "ClientAction" }, null, null, "RemoteRowId");
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			rows.append(c.getInt(0)).append(':').append(c.getString(1)).append(':').append(c.getInt(2)).append(':')
					.append(c.getInt(3)).append(' ');
		c.close();
		assertEquals("3:Buy bread:0:1 4:Dentist:0:1 ", rows.toString());
		AlarmManager alarms = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
