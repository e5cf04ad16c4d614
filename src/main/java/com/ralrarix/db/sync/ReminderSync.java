/*
 * Gathers every reminder row flagged IsForSync = 1 into ReminderDO objects carrying the caller's
 * user id, serializes the list to JSON with Gson and POSTs it. syncReminders reads and closes the
 * cursor and calls uploadReminders only with a non-empty list. uploadReminders shuts the client
 * down and, only on a 204 reply, hands follow-up work to ContentWriter. It first records sync
 * state under "Reminders", then deletes by client action 4, then marks reminders with 0. The
 * lastId field passes the last row's _id between the two methods.
 */
package com.ralrarix.db.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.google.gson.Gson;
import com.ralrarix.dataobject.ReminderDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;

public class ReminderSync {

	// Declaring the Cursor Object
	private Cursor cursor;
	/**
	 * Holds column 0 of the last row read; it is used only as the id given to the sync-state
	 * update.
	 */
	private int lastId;
	Context context;
	private final Logger log = Logger.getLogger(ReminderSync.class);

	public ReminderSync(Context ctx) {
		this.context = ctx;

	}

	// Reads the reminders marked for sync, posts them and updates the sync
	// state
	public void syncReminders(int userId) {
		ContentResolver selectResolver = context.getContentResolver();
		cursor = selectResolver.query(RemindersContract.contentUri, null,
				"IsForSync = 1", null, null);
		List<ReminderDO> reminderList = new ArrayList<ReminderDO>();
		// With no rows the cursor is closed in the else branch and nothing is sent; the finally
		// below only covers the non-empty path.
		if (cursor.getCount() > 0) {
			try {
				while ((cursor.moveToNext())) {

					ReminderDO reminder = new ReminderDO();
					reminder.setUserId(userId);
					// Column 0 is not copied into the object, and columns 17, 23 and 25 are
					// skipped, so these positions must track the provider's column order exactly.
					reminder.setForeignSeqId(cursor.getInt(1));
					reminder.setType(cursor.getInt(2));
					reminder.setTimeSlot(cursor.getInt(3));
					reminder.setUnits(cursor.getInt(4));
					reminder.setNetworkType(cursor.getInt(5));
					reminder.setReason(cursor.getString(6));
					reminder.setSsid(cursor.getString(7));
					reminder.setBssid(cursor.getString(8));
					reminder.setLatitude(cursor.getDouble(9));
					reminder.setLongitude(cursor.getDouble(10));
					// Integer flags become booleans by sign: 1 gives true, while 0 or any negative
					// value gives false.
					reminder.setDuringDay(0 < cursor.getInt(11));
					reminder.setDuringNight(0 < cursor.getInt(12));
					reminder.setOnWeekday(0 < cursor.getInt(13));
					reminder.setOnWeekend(0 < cursor.getInt(14));
					reminder.setWithSomeOne(cursor.getString(15));
					reminder.setClientAction(cursor.getInt(16));
					reminder.setCreatedByUserId(cursor.getInt(18));
					reminder.setEditedByUserId(cursor.getInt(19));
					reminder.setCallToAction(cursor.getInt(20));
					reminder.setActionOn(cursor.getString(21));
					reminder.setActionOnSecondary(cursor.getString(22));
					reminder.setRecurring(cursor.getInt(24));
					reminder.setDate(cursor.getLong(26));
					reminder.setDayCode(cursor.getInt(27));
					reminderList.add(reminder);
					// Taken from column 0 directly because ReminderDO is given no row id.
					lastId = cursor.getInt(0);
				}
				if (reminderList.size() > 0)
					uploadReminders(reminderList);
			} catch (CursorIndexOutOfBoundsException ceof) {
				ceof.printStackTrace();
				log.error("CursorIndexOutOfBoundsException: " + ceof);
			} catch (Exception e) {
				e.printStackTrace();
				log.error("Exception: " + e);
			} finally {
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				} catch (Exception fe) {
					fe.printStackTrace();
					log.error("FinalyException: " + fe);
				}
			}
		} else {
			cursor.close();
		}

	}

	@SuppressWarnings("deprecation")
	private void uploadReminders(List<ReminderDO> rlist) {

		// Remains 0 if execute throws, which keeps all three ContentWriter calls in finally from
		// running.
		int responseCode = 0;
		HttpPost httppost = new HttpPost("http://api.example:8080/server/rest/v4/reminder/");
		HttpClient httpclient = new DefaultHttpClient();
		Gson gsonSerializer = new Gson();
		String json = gsonSerializer.toJson(rlist);

		if (log.isDebugEnabled()) {
			log.debug("LocationLogs Json String: " + json.toString());
		}
		try {

			StringEntity stringEntity = new StringEntity(json, "UTF-8");
			stringEntity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			httppost.setEntity(stringEntity);
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			responseCode = statusLine.getStatusCode();
			if (log.isDebugEnabled()) {
				log.debug("ReminderLogs Response code is : " + responseCode);
			}
		} catch (UnsupportedEncodingException e) {
			log.error("UnsupportedEncodingException: " + e);
		} catch (ClientProtocolException e) {
			log.error("ClientProtocolException: " + e);
		} catch (IOException e) {
			log.error("IOException: " + e);
		} finally {
			// Connections are released on every path before the status is examined.
			httpclient.getConnectionManager().shutdown();

			// on success
			if (responseCode == 204) {
				// Unlike intent logs, rows are not deleted by id range here; what happens to the
				// sent reminders is left to the two ContentWriter calls that follow.
				ContentWriter.updateSyncState(this.context, lastId,
						System.currentTimeMillis(), 0,
						"Reminders");
				ContentWriter
						.deleteRemindersByClientAction(
								this.context,
								4);
				ContentWriter.markUnsyncedReminders(this.context, 0);
			}
		}

	}
}
