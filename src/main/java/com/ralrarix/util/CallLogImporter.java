package com.ralrarix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.SyncTimestampContract;

/**
 * Imports the phone's existing call log into the intent log (PrimaryIntents),
 * as the telephony services record live calls: intent 7 for an outgoing call,
 * 8 for an incoming or missed one, the number as ExtraString. Only entries
 * newer than the "CallLogs" sync state are read, and that state is moved on.
 */
public class CallLogImporter {

	private static final Logger logger = Logger.getLogger(CallLogImporter.class);

	public static void syncCallLogs(Context context) {
		int lastImportedId = getLastImportedId(context);
		int lastId = lastImportedId;
		int count = 0;
		Cursor cursor = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE },
					CallLog.Calls._ID + " > ?", new String[] { String.valueOf(lastImportedId) },
					CallLog.Calls._ID);
			while (cursor.moveToNext()) {
				lastId = cursor.getInt(0);
				int intentId;
				switch (cursor.getInt(2)) {
				case CallLog.Calls.OUTGOING_TYPE:
					intentId = 7;
					break;
				case CallLog.Calls.INCOMING_TYPE:
				case CallLog.Calls.MISSED_TYPE:
					intentId = 8;
					break;
				default:
					continue;
				}
				Date callDate = new Date(cursor.getLong(3));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(callDate);
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				int workday = (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) ? 0 : 1;
				ContentWriter.insertIntentStatus(context, intentId,
						dateFormat.format(callDate), timeFormat.format(callDate), 1,
						cursor.getString(1), workday);
				count++;
			}
			ContentWriter.updateSyncState(context, lastId, System.currentTimeMillis(), 0, "CallLogs");
		} catch (Exception e) {
			logger.error("Exception: " + e);
		} finally {
			try {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			} catch (Exception e) {
				logger.error("Exception: " + e);
			}
		}
		if (logger.isDebugEnabled())
			logger.debug("Call logs imported: " + count + " up to id " + lastId);
	}

	private static int getLastImportedId(Context context) {
		Cursor cursor = null;
		int lastId = 0;
		try {
			cursor = context.getContentResolver().query(SyncTimestampContract.contentUri,
					new String[] { "LastSyncId" }, "TableName = ?", new String[] { "CallLogs" }, null);
			if (cursor != null && cursor.moveToFirst())
				lastId = cursor.getInt(0);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return lastId;
	}
}
