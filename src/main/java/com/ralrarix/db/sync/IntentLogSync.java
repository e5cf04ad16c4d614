/*
 * Copies rows from the intent log content provider, starting at a given _id, into IntentLogsDO
 * objects stamped with the caller's user id. It serializes them to a JSON array with Gson and
 * POSTs that array over HTTP. syncIntents does the read and passes a non-empty list to
 * uploadIntents. Only on a 204 (No Content) reply does uploadIntents delete the sent rows and
 * record sync state. The lastId field carries the last row's _id from the first method to the
 * second.
 */
package com.ralrarix.db.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.google.gson.Gson;
import com.ralrarix.dataobject.IntentLogsDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.PrimaryIntentContract;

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

public class IntentLogSync {

	// Declaring the Cursor Object
	private Cursor cursor;
	/**
	 * Set for each row read in syncIntents, so when uploadIntents runs it holds the _id of the
	 * last row the cursor returned; it bounds the delete and is passed to the sync-state update.
	 */
	private int lastId;
	Context context;
	private final Logger log = Logger.getLogger(IntentLogSync.class);

	public IntentLogSync(Context ctx) {
		this.context = ctx;
	}

	// Reads the intent logs from the given id on, posts them, then deletes
	// them and updates the sync state
	public void syncIntents(int userId, String lastSyncedIntentInt) {

		if (log.isDebugEnabled()) {
			log.debug("LastSyncDone Intent : " + lastSyncedIntentInt);
		}
		ContentResolver selectResolver = context.getContentResolver();
		// The lower bound is inclusive: with "17", rows 17, 18 and up are read, so a row whose id
		// equals the stored value is sent again if it is still present.
		cursor = selectResolver.query(PrimaryIntentContract.contentUri, null,
				"_id >=" + lastSyncedIntentInt,
				null, null);
		List<IntentLogsDO> intentList = new ArrayList<IntentLogsDO>();
		try {
			while ((cursor.moveToNext())) {
				IntentLogsDO intentLog = new IntentLogsDO();
				intentLog.setUserId(userId);
				// Columns are read by position because the projection is null, so indices 0 to 6
				// must match the provider's column order.
				intentLog.set_id(cursor.getInt(0));
				intentLog.setIntentID(cursor.getInt(1));
				intentLog.setDate(cursor.getString(2));
				intentLog.setTime(cursor.getString(3));
				intentLog.setStatus(cursor.getInt(4));
				intentLog.setExtraString(cursor.getString(5));
				intentLog.setIsWorkday(cursor.getInt(6));
				intentList.add(intentLog);
				lastId = intentLog.get_id();

			}
			// An empty result makes no request and leaves the table and sync state as they were.
			if (intentList.size() > 0)
				uploadIntents(intentList);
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

	}

	@SuppressWarnings("deprecation")
	private void uploadIntents(List<IntentLogsDO> intentList) {

		// Stays 0 when the request throws, so the 204 check in finally fails and no rows are
		// deleted.
		int responseCode = 0;
		HttpPost httppost = new HttpPost("http://sync.example:8080/server/rest/v3/intentlogs");
		HttpClient httpclient = new DefaultHttpClient();
		Gson gsonSerializer = new Gson();
		String json = gsonSerializer.toJson(intentList);

		if (log.isDebugEnabled()) {
			log.debug("IntentLogs Json String: " + json.toString());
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
				log.debug("IntentLogs Response code is : " + responseCode);
			}
		} catch (UnsupportedEncodingException e) {
			log.error("UnsupportedEncodingException: " + e);
		} catch (ClientProtocolException e) {
			log.error("ClientProtocolException: " + e);
		} catch (IOException e) {
			log.error("IOException: " + e);
		} finally {
			// Each call builds its own client and shuts its connections down here, whether or not
			// the request succeeded.
			httpclient.getConnectionManager().shutdown();

			// on success
			if (responseCode == 204) {
				// delete from sync table after successfull post
				ContentResolver deleteResolver = context.getContentResolver();
				// Only rows with _id at or below lastId are removed; with lastId 42, rows 1
				// through 42 go, while rows inserted since the query with a higher id wait for the
				// next sync.
				deleteResolver.delete(PrimaryIntentContract.contentUri,
						"_id <= ?", new String[] { String.valueOf(lastId) });

				ContentWriter.updateSyncState(this.context, lastId,
						System.currentTimeMillis(), 0,
						"PrimaryIntents");
			}
		}

	}

}
