/*
 * Builds a ContentValues row from arguments or a data object and passes it to one ContentResolver
 * insert, update, delete or bulkInsert call on a contract URI, covering intent logs, sync state,
 * sequence ids, reminders, bulletins, alerts, suggestions, call snooze data and location context.
 * Keys are each table's own column names, so the same idea is IS_WORKDAY in one table and
 * is_workday in another. insertReminder, updateReminder and buildReminderValues write the same
 * reminder key set and must be changed together. updateReminder, updateReminderPicUri and most
 * updateReminderStatus calls finish with notifyWidgetUpdate so the widget list redraws.
 */
package com.ralrarix.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrarix.dataobject.CallSnoozeAffinityDO;
import com.ralrarix.dataobject.CallSnoozeAffinityV2DO;
import com.ralrarix.dataobject.LocationContextDO;
import com.ralrarix.receivers.WidgetProvider;

import java.sql.Time;

/**
 * Writes rows through the com.ralrarix content provider. Column names are plain strings and must
 * match each table exactly, because the compiler cannot catch a misspelt key.
 */
public class ContentWriter {

	/**
	 * Date and time are stored as the caller's strings with no parsing, so their format is
	 * whatever the caller chose.
	 */
	public static void insertIntentStatus(Context context, int intentID,
			String date, String time, int status, String extraString,
			int workday) {
		ContentValues cv = new ContentValues();
		cv.put("IntentID", intentID);
		cv.put("Date", date);
		cv.put("Time", time);
		cv.put("Status", status);
		cv.put("ExtraString", extraString);
		cv.put("IS_WORKDAY", workday);
		context.getContentResolver().insert(PrimaryIntentContract.contentUri, cv);
	}

	/**
	 * Same shape as insertIntentStatus, with two location strings in place of status and extra
	 * text.
	 */
	public static void insertIntentLocations(Context context, int intentID,
			String date, String time, String primaryLocation,
			String secondaryLocation, int isWorkday) {
		ContentValues cv = new ContentValues();
		cv.put("IntentID", intentID);
		cv.put("Date", date);
		cv.put("Time", time);
		cv.put("PrimaryLocation", primaryLocation);
		cv.put("SecondaryLocation", secondaryLocation);
		cv.put("IS_WORKDAY", isWorkday);
		context.getContentResolver().insert(LocationIntentContract.contentUri,
				cv);
	}

	/**
	 * Keys here are lower case with underscores, unlike the two inserts above; each table keeps
	 * its own spelling.
	 */
	public static void insertLocationContextLog(Context context, int intentID, String date,
												String time, int locationContextId,
												int batteryPercentage, int isWorkday) {

		ContentValues values = new ContentValues();
		values.put("intent_id", intentID);
		values.put("date", date);
		values.put("time", time);
		values.put("location_context", locationContextId);
		values.put("battery_percentage", batteryPercentage);
		values.put("is_workday", isWorkday);
		context.getContentResolver()
				.insert(IntentParamsContract.contentUri, values);
	}

	/**
	 * No check is made for an existing row with this tableName; updateSyncState is the path that
	 * changes a row once it exists.
	 */
	public static void insertSyncState(Context context, String tableName,
			int lastSyncId, long dateTime, int reasonCode) {
		ContentValues cv = new ContentValues();
		cv.put("TableName", tableName);
		cv.put("LastSyncId", lastSyncId);
		cv.put("DateTime", dateTime);
		cv.put("ReasonCode", reasonCode);
		context.getContentResolver().insert(SyncTimestampContract.contentUri, cv);
	}

	/**
	 * Returns the Uri the resolver gives for the new row, which can be null if the provider
	 * inserts nothing. The Boolean parameters may be null and are then stored as null. Unlike
	 * updateReminder, this sends no widget broadcast.
	 */
	public static Uri insertReminder(Context context, int remoteRowId,
			int type, int timeSlot, int units, int networkType, String reason,
			String ssid, String bssid, double latitude, double longitude,
			Boolean duringDay, Boolean duringNight, Boolean onWeekday,
			Boolean onWeekend, String withSomeOne, int clientAction,
			int isForSync, int createdBy, int editedBy, int callToAction,
			String actionOn, String actionOnSecondary, int recurring,
			long date, int dayCode) {

		ContentValues cv = new ContentValues();
		cv.put("RemoteRowId", remoteRowId);
		cv.put("Type", type);
		cv.put("TimeSlot", timeSlot);
		cv.put("Units", units);
		cv.put("NetworkType", networkType);
		cv.put("Reason", reason);
		cv.put("SSID", ssid);
		cv.put("BSSID", bssid);
		cv.put("Latitude", latitude);
		cv.put("Longitude", longitude);
		cv.put("DuringDay", duringDay);
		cv.put("DuringNight", duringNight);
		cv.put("OnWeekday", onWeekday);
		cv.put("OnWeekend", onWeekend);
		cv.put("WithSomeOne", withSomeOne);
		cv.put("ClientAction", clientAction);
		cv.put("IsForSync", isForSync);
		cv.put("CreatedBy", createdBy);
		cv.put("EditedBy", editedBy);
		cv.put("CallToAction", callToAction);
		cv.put("ActionOn", actionOn);
		cv.put("ActionOnSecondary", actionOnSecondary);
		cv.put("Recurring", recurring);
		cv.put("Date", date);
		cv.put("DayCode", dayCode);
		// Stamped with the clock at insert time, not taken from the caller.
		cv.put("TimeReminderSaved", System.currentTimeMillis());

		return context.getContentResolver().insert(
				RemindersContract.contentUri, cv);
	}

	/**
	 * Pairs with updateSequenceId, which matches on the same TableName key.
	 */
	public static void insertSequenceId(Context context, String tableName,
			int sequenceId) {
		ContentValues cv = new ContentValues();
		cv.put("TableName", tableName);
		cv.put("Sequence_id", sequenceId);
		context.getContentResolver().insert(SequenceIdContract.contentUri, cv);
	}

	/**
	 * picData is stored as a byte array in PicData; the resolver's Uri for the new row is
	 * returned.
	 */
	public static Uri insertBulletin(Context context, int socialType,
			String friendsName, int event, String date, String content,
			byte[] picData, String textMessage, int timeSlot,
			String profilePic, int clientAction) {
		ContentValues cv = new ContentValues();
		cv.put("SocialType", socialType);
		cv.put("FriendsName", friendsName);
		cv.put("Event", event);
		cv.put("Date", date);
		cv.put("Content", content);
		cv.put("PicData", picData);
		cv.put("TextMessage", textMessage);
		cv.put("TimeSlot", timeSlot);
		cv.put("ProfilePic", profilePic);
		cv.put("ClientAction", clientAction);
		return context.getContentResolver().insert(BulletinColumns.contentUri,
				cv);
	}

	/**
	 * Time.toString gives an hh:mm:ss string, so the times are stored as text; a null startTime or
	 * stopTime throws a NullPointerException before anything is written.
	 */
	public static void insertAlertSchedule(Context context, Time startTime,
			Time stopTime, int alertType, int isAWorkday, String content,
			float batteryUsage) {
		ContentValues values = new ContentValues();
		values.put("StartTime", startTime.toString());
		values.put("StopTime", stopTime.toString());
		values.put("AlertType", alertType);
		values.put("IsAWorkday", isAWorkday);
		values.put("Content", content);
		values.put("BatteryUsage", batteryUsage);
		context.getContentResolver().insert(LiveFeedAlertsContract.contentUri,
				values);
	}

	/**
	 * Removes every reminder whose ClientAction equals the value; there is no widget broadcast
	 * here.
	 */
	public static void deleteRemindersByClientAction(Context context,
			int clientAction) {
		context.getContentResolver().delete(RemindersContract.contentUri,
				"ClientAction = " + clientAction,
				null);
	}

	/**
	 * Only rows whose TableName equals tableName change, and TableName itself is not rewritten. If
	 * no row matches, nothing is written and no row is inserted.
	 */
	public static void updateSyncState(Context context, int lastSyncId,
			long dateTime, int reasonCode, String tableName) {
		ContentValues cv = new ContentValues();
		cv.put("LastSyncId", lastSyncId);
		cv.put("DateTime", dateTime);
		cv.put("ReasonCode", reasonCode);
		context.getContentResolver().update(SyncTimestampContract.contentUri,
				cv, "TableName= ?",
				new String[] { tableName });
	}

	/**
	 * Every column is overwritten, including TimeReminderSaved.
	 */
	public static void updateReminder(Context context, int remoteRowId,
			int type, int timeSlot, int units, int networkType, String reason,
			String ssid, String bssid, double latitude, double longitude,
			Boolean duringDay, Boolean duringNight, Boolean onWeekday,
			Boolean onWeekend, String withSomeOne, int clientAction,
			int isForSync, int createdBy, int editedBy, int callToAction,
			String actionOn, String actionOnSecondary, int recurring,
			long date, int dayCode) {
		ContentValues cv = new ContentValues();
		cv.put("RemoteRowId", remoteRowId);
		cv.put("Type", type);
		cv.put("TimeSlot", timeSlot);
		cv.put("Units", units);
		cv.put("NetworkType", networkType);
		cv.put("Reason", reason);
		cv.put("SSID", ssid);
		cv.put("BSSID", bssid);
		cv.put("Latitude", latitude);
		cv.put("Longitude", longitude);
		cv.put("DuringDay", duringDay);
		cv.put("DuringNight", duringNight);
		cv.put("OnWeekday", onWeekday);
		cv.put("OnWeekend", onWeekend);
		cv.put("WithSomeOne", withSomeOne);
		cv.put("ClientAction", clientAction);
		cv.put("IsForSync", isForSync);
		cv.put("CreatedBy", createdBy);
		cv.put("EditedBy", editedBy);
		cv.put("CallToAction", callToAction);
		cv.put("ActionOn", actionOn);
		cv.put("ActionOnSecondary", actionOnSecondary);
		cv.put("Recurring", recurring);
		cv.put("Date", date);
		cv.put("DayCode", dayCode);
		cv.put("TimeReminderSaved", System.currentTimeMillis());
		// The row is found by RemoteRowId and CreatedBy together, so the same remote id under
		// another creator is left alone.
		context.getContentResolver().update(RemindersContract.contentUri, cv,
				"RemoteRowId = ? AND CreatedBy = ?",
				new String[] { String.valueOf(remoteRowId),
						String.valueOf(createdBy) });

		// Runs after the update call returns, so the broadcast follows the write.
		notifyWidgetUpdate(context);
	}

	/**
	 * The row is found by local _id; id + "" turns the long into its decimal text, 17 becoming
	 * "17".
	 */
	public static void updateReminderStatus(Context context, int editedBy,
			int clientAction, int isForSync, long id) {
		ContentValues cv = new ContentValues();
		cv.put("ClientAction", clientAction);
		cv.put("EditedBy", editedBy);
		cv.put("IsForSync", isForSync);
		// Refreshed on every status change, not only on full edits.
		cv.put("TimeReminderSaved",
				System.currentTimeMillis());
		// client action 3 marks the reminder as done
		if (clientAction == 3)
			cv.put("MarkDoneTime",
					System.currentTimeMillis());
		context.getContentResolver().update(RemindersContract.contentUri, cv,
				"_id = ?", new String[] { id + "" });

		// A status update with clientAction 4 skips the widget broadcast; every other value sends
		// it.
		if (clientAction != 4) {
			notifyWidgetUpdate(context);
		}
	}

	/**
	 * Only rows now flagged IsForSync 1 are set to isForSync; passing 0 clears every flag, while
	 * passing 1 changes nothing.
	 */
	public static void markUnsyncedReminders(Context context, int isForSync) {
		ContentValues cv = new ContentValues();
		cv.put("IsForSync", isForSync);
		context.getContentResolver().update(RemindersContract.contentUri, cv,
				"IsForSync = ?", new String[] { "1" });
	}

	/**
	 * TableName is written back with the value it was matched on, so only Sequence_id really
	 * changes.
	 */
	public static void updateSequenceId(Context context, String tableName,
			int sequenceId) {
		ContentValues cv = new ContentValues();
		cv.put("TableName", tableName);
		cv.put("Sequence_id", sequenceId);
		context.getContentResolver().update(SequenceIdContract.contentUri, cv,
				"TableName = ?",
				new String[] { tableName });
	}

	public static void updateBulletinClientAction(Context context,
			int clientAction, int id) {
		ContentValues cv = new ContentValues();
		cv.put("ClientAction", clientAction);
		context.getContentResolver().update(BulletinColumns.contentUri, cv,
				"_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * SocialType is fixed at 25, the same filter ContentDeleter.deleteBulletinsByEvent uses.
	 */
	public static void updateBulletinClientActionByEvent(Context context,
			int clientAction, int event) {
		ContentValues cv = new ContentValues();
		cv.put("ClientAction", clientAction);
		context.getContentResolver().update(
				BulletinColumns.contentUri,
				cv,
				"Event = ? AND SocialType = ?",
				new String[] { String.valueOf(event),
						String.valueOf(25) });
	}

	/**
	 * All five values are plain ints stored as given; no check ties Duration to StopTime minus
	 * StartTime.
	 */
	public static void insertPhaseTime(Context context, int Phase,
			int duration, int startTime, int stopTime, int dayType) {
		ContentValues cv = new ContentValues();
		cv.put("Phase", Phase);
		cv.put("Duration", duration);
		cv.put("StartTime", startTime);
		cv.put("StopTime", stopTime);
		cv.put("DayType", dayType);
		context.getContentResolver().insert(PhaseTimeContract.contentUri, cv);
	}

	/**
	 * Only PicUri changes; unlike updateReminderStatus, TimeReminderSaved is not refreshed.
	 */
	public static void updateReminderPicUri(Context context, int id,
			String picUri) {
		ContentValues cv = new ContentValues();
		cv.put("PicUri", picUri);
		context.getContentResolver().update(RemindersContract.contentUri, cv,
				"_id = ? ", new String[] { id + "" });

		notifyWidgetUpdate(context);
	}

	/**
	 * Sends an explicit broadcast to WidgetProvider with action UPDATE_LIST; sendBroadcast returns
	 * before the receiver runs, so the widget may redraw after the caller moves on.
	 */
	public static void notifyWidgetUpdate(Context context) {
		Intent intent = new Intent(context, WidgetProvider.class);
		intent.setAction("UPDATE_LIST");
		context.sendBroadcast(intent);
	}

	/**
	 * time_of_suggestion_arrived is stamped with the clock here, not passed in.
	 */
	public static void insertAtsAppSuggestion(Context context, int type,
			String packageName, String name, String category, String icon,
			String url, String deviceName) {
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("package_name", packageName);
		cv.put("name", name);
		cv.put("category", category);
		cv.put("icon", icon);
		cv.put("url", url);
		cv.put("device_name", deviceName);
		cv.put("time_of_suggestion_arrived",
				System.currentTimeMillis());
		context.getContentResolver().insert(AtsAppSuggestionColumns.contentUri,
				cv);
	}

	/**
	 * Writes a contact id and its sync flag to the starred contact table.
	 */
	public static void insertContactSync(Context context, int contactId,
			int isSync) {
		ContentValues cv = new ContentValues();
		cv.put("contact_id", contactId);
		cv.put("is_sync", isSync);
		context.getContentResolver().insert(StarredContactContract.contentUri,
				cv);
	}

	/**
	 * Stores the suggestion with its slot, workday flag, priority and location context id as
	 * given.
	 */
	public static void insertCallRecoSuggestion(Context context,
			String content, int slot, int workday, int priority,
			int locationContext) {
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("slot", slot);
		cv.put("is_workday", workday);
		cv.put("priority", priority);
		cv.put("location_context", locationContext);
		context.getContentResolver().insert(
				CallRecoSuggestionColumns.contentUri, cv);
	}

	/**
	 * contactId is a long here, while insertContactSync takes an int.
	 */
	public static void insertActiveCallPrediction(Context context,
			String content, String name, String uri, long contactId,
			int priority, int locationContext) {
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("name", name);
		cv.put("uri", uri);
		cv.put("contact_id", contactId);
		cv.put("priority", priority);
		cv.put("location_context", locationContext);
		context.getContentResolver().insert(
				ActiveCallPredictColumns.contentUri, cv);
	}

	/**
	 * Inserts a call snooze alert.
	 */
	public static Uri insertCallSnoozeAlert(Context context, String name,
			long contactId, long returnTime, int returnType, String number,
			int slot, long timeOfCall, String extraParam) {

		// returnType is stored under type, the column ContentDeleter.deleteByContactAndType
		// filters on.
		ContentValues values = new ContentValues();

		values.put("name", name);
		values.put("contact_id", contactId);
		values.put("time_of_return", returnTime);
		values.put("type", returnType);
		values.put("number", number);
		values.put("slot", slot);
		values.put("time_of_call", timeOfCall);
		values.put("extra_param", extraParam);

		return context.getContentResolver().insert(
				CallSnoozeAlertsColumns.contentUri, values);
	}

	/**
	 * Inserts a call snooze affinity.
	 */
	public static void insertCallSnoozeAffinity(Context context,
			CallSnoozeAffinityDO callAffinity) {

		// Takes slot, call_affinity, workday and day from the data object's getters.
		ContentValues values = new ContentValues();

		values.put("slot",
				callAffinity.getSlot());
		values.put("call_affinity",
				callAffinity.getCallAffinity());
		values.put("workday",
				callAffinity.getWorkday());
		values.put("day",
				callAffinity.getDay());

		context.getContentResolver().insert(
				CallSnoozeAffinityColumns.contentUri, values);
	}

	/**
	 * The count bulkInsert returns is discarded. Build each element with buildReminderValues so it
	 * carries the same keys as insertReminder.
	 */
	public static void bulkInsertReminders(Context context,
			ContentValues[] values) {
		context.getContentResolver().bulkInsert(RemindersContract.contentUri,
				values);
	}

	public static ContentValues buildReminderValues(ContentValues cv,
			int remoteRowId, int type, int timeSlot, int units,
			int networkType, String reason, String ssid, String bssid,
			double latitude, double longitude, Boolean duringDay,
			Boolean duringNight, Boolean onWeekday, Boolean onWeekend,
			String withSomeOne, int clientAction, int isForSync,
			int createdBy, int editedBy, int callToAction, String actionOn,
			String actionOnSecondary, int recurring, long date, int dayCode) {

		// Returns a new ContentValues; callers must use the returned object.
		cv = new ContentValues();
		cv.put("RemoteRowId", remoteRowId);
		cv.put("Type", type);
		cv.put("TimeSlot", timeSlot);
		cv.put("Units", units);
		cv.put("NetworkType", networkType);
		cv.put("Reason", reason);
		cv.put("SSID", ssid);
		cv.put("BSSID", bssid);
		cv.put("Latitude", latitude);
		cv.put("Longitude", longitude);
		cv.put("DuringDay", duringDay);
		cv.put("DuringNight", duringNight);
		cv.put("OnWeekday", onWeekday);
		cv.put("OnWeekend", onWeekend);
		cv.put("WithSomeOne", withSomeOne);
		cv.put("ClientAction", clientAction);
		cv.put("IsForSync", isForSync);
		cv.put("CreatedBy", createdBy);
		cv.put("EditedBy", editedBy);
		cv.put("CallToAction", callToAction);
		cv.put("ActionOn", actionOn);
		cv.put("ActionOnSecondary", actionOnSecondary);
		cv.put("Recurring", recurring);
		cv.put("Date", date);
		cv.put("DayCode", dayCode);
		// The stamp is the time the values were built, so rows built long before
		// bulkInsertReminders carry that earlier time.
		cv.put("TimeReminderSaved", System.currentTimeMillis());
		return cv;
	}

	/**
	 * Inserts a call snooze affinity.
	 */
	public static void insertCallSnoozeAffinityV2(Context context,
			CallSnoozeAffinityV2DO callAffinity) {

		// The V2 row keeps number where the first version keeps call_affinity, and has no day
		// column.
		ContentValues values = new ContentValues();

		values.put("slot",
				callAffinity.getSlot());
		values.put("number",
				callAffinity.getNumber());
		values.put("workday",
				callAffinity.getWorkday());

		context.getContentResolver().insert(
				CallSnoozeAffinityV2Columns.contentUri, values);
	}

	public static void insertCallSnoozeAnalytics(Context context,
			int alertType, String number) {

		ContentValues values = new ContentValues();
		values.put("alert_type", alertType);
		values.put("number", number);
		// This stamp is what ContentDeleter.deleteAnalyticsOlderThanDay compares against its
		// one-day cutoff.
		values.put("time_shown",
				System.currentTimeMillis());
		context.getContentResolver().insert(
				CallSnoozeAnalyticsColumns.contentUri, values);
	}

	/**
	 * validation_status starts at 0 here; insertLocationContextWithStatus writes the same fields
	 * but starts it at -1.
	 */
	public static void insertLocationContext(Context context,
			LocationContextDO locationContextDO) {
		ContentValues values = new ContentValues();
		values.put("context_id", locationContextDO.getContextId());
		values.put("intent_id", locationContextDO.getIntentId());
		values.put("priority", locationContextDO.getPriority());
		values.put("value_one", locationContextDO
				.getPrimaryLocation());
		values.put("value_two", locationContextDO
				.getSecondaryLocation());
		values.put("validation_status", 0);
		context.getContentResolver().insert(LocationContextContract.contentUri, values);
	}

	public static void insertLocationContextWithStatus(Context context,
													   LocationContextDO locationContextDO) {
		ContentValues locationValues = new ContentValues();
		locationValues.put("context_id", locationContextDO.getContextId());
		locationValues.put("intent_id", locationContextDO.getIntentId());
		locationValues.put("priority", locationContextDO.getPriority());
		locationValues.put("value_one",
				locationContextDO.getPrimaryLocation());
		locationValues.put("value_two",
				locationContextDO.getSecondaryLocation());
		// -1 and time_action 0 are the only differences from insertLocationContext.
		locationValues.put("validation_status", -1);
		locationValues.put("time_action", 0);
		context.getContentResolver().insert(LocationContextContract.contentUri, locationValues);
	}

	/**
	 * Deletes at most one bulletin, the one whose _id matches.
	 */
	public static void deleteBulletinById(Context context, int id) {
		context.getContentResolver().delete(BulletinColumns.contentUri,
				"_id = ? ", new String[] { String.valueOf(id) });
	}

	/**
	 * The type argument is compared with the CreatedBy column, not with Type.
	 */
	public static void deleteReminderByCreatedBy(Context context, int type,
			int remoteRowId) {
		context.getContentResolver().delete(RemindersContract.contentUri,
				"CreatedBy = " + type + " AND "
						+ "RemoteRowId = "
						+ remoteRowId, null);
	}

	/**
	 * Delete the social type eight bulletins
	 */
	public static int deleteSocialTypeEightBulletins(Context context) {
		// Returns the deleted count; the same rows as
		// ContentDeleter.deleteBulletinsBySocialType(context, 8).
		int deleteCount = context.getContentResolver().delete(
				BulletinColumns.contentUri,
				"SocialType = ?",
				new String[] { String.valueOf(8) });
		return deleteCount;
	}
}
