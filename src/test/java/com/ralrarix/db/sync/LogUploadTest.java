package com.ralrarix.db.sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brirator.AppHost;
import com.google.gson.JsonElement;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.IntentParamsContract;
import com.ralrarix.db.LocationIntentContract;
import com.ralrarix.db.PrimaryIntentContract;
import com.ralrarix.db.SyncTimestampContract;
import com.ralrarix.fetch.LastSyncIdsFetcher;
import com.ralrarix.receivers.Events;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The uploads of what the app logged: each reaches the server, clears what it sent and notes how far it got. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

	private final Application app = AppHost.app();

	/** "<field>,<field>;..." of what the server keeps under a key, in the order it came. */
	private static String kept(String key, String... fields) {
		StringBuilder text = new StringBuilder();
		for (JsonElement row : BackendServer.kept(key)) {
			for (int i = 0; i < fields.length; i++)
				text.append(i > 0 ? "," : text.length() > 0 ? ";" : "")
						.append(row.getAsJsonObject().get(fields[i]).getAsString());
		}
		return text.toString();
	}

	@Test
	public void logsReachTheServerAndTheSentRowsAreCleared() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();
		// The sync states that sign-up sets up.
		for (String table : new String[] { "PrimaryIntents", "intent_params", "LocationIntent", "Reminders" })
			ContentWriter.insertSyncState(app, table, 0, 0L, 0);
		ContentWriter.insertIntentStatus(app, 4, "2024-05-06", "08:10:00.000", 1, "Charging via USB", 1);
		ContentWriter.insertIntentStatus(app, 31, "2024-05-06", "08:12:00.000", 1, "NA", 1);
		ContentWriter.insertLocationContextLog(app, 4, "2024-05-06", "08:10:00.000", 1, 55, 1);
		ContentWriter.insertIntentLocations(app, 28, "2024-05-06", "08:11:00.000", "\"HomeNet\"", "00:11:22:33:44:55", 1);
		ContentWriter.insertReminder(app, 3, 1, 30, 0, 0, "Water the plants", null, null, 0, 0, true, true, true,
				true, null, 1, 1, 42, 42, 0, null, null, 0, 0L, 0);

		new IntentLogSync(app).syncIntents(42, "0");
		new IntentParamsSyncer(app).syncIntentParams(42, "0");
		new LocationLogsSyncer(app).syncLocationLogs(42, "0");
		Events.deliver(new Intent("signals.action.start.reminder.sycn"));

		assertEquals("1,4,Charging via USB;2,31,NA", kept("intentlogs/42", "_id", "intentID", "extraString"));
		assertEquals("1,4,1,55", kept("locationcontextlogs/42", "_id", "intentId", "locationContext",
				"batteryPercentage"));
		assertEquals("1,28,\"HomeNet\",00:11:22:33:44:55", kept("locationlogs/42", "_id", "intentId",
				"primaryLocation", "secondaryLocation"));
		for (Uri table : new Uri[] { PrimaryIntentContract.contentUri,
				IntentParamsContract.contentUri, LocationIntentContract.contentUri })
			assertEquals("", Events.rows(table, null, "_id"));
		assertEquals("Reminders,1;LocationIntent,1;intent_params,1;PrimaryIntents,2",
				Events.rows(SyncTimestampContract.contentUri, null, "TableName", "LastSyncId"));

		// The server tells how far it holds each upload.
		new LastSyncIdsFetcher().fetchLastSyncIds(42);
		assertEquals("2,1,1,3", LastSyncIdsFetcher.table1SeqId + "," + LastSyncIdsFetcher.table2SeqId + ","
				+ LastSyncIdsFetcher.table3SeqId + "," + LastSyncIdsFetcher.table4SeqId);
	}
}
