package com.ralrarix.db;

import android.content.ContentValues;
import android.content.Context;

public class ContentUpdater {

	/* Methods */
	public static void markContactsSynced(Context context) {
		ContentValues values = new ContentValues();
		values.put(StarredContactContract.STARRED_CONTACT_IS_SYNC, 1);
		context.getContentResolver().update(StarredContactContract.contentUri,
				values, StarredContactContract.STARRED_CONTACT_IS_SYNC
						+ " = ? ", new String[]{String.valueOf(0)});
	}

	public static int updateReminder(Context context, int id, int RemoteRowId,
			int Type, int TimeSlot, int Unit, int NetworkType, String Reason,
			String SSID, String BSSID, double Latitude, double Longitude,
			Boolean DuringDay, Boolean DuringNight, Boolean OnWeekday,
			Boolean OnWeekend, String WithSomeone, int ClientAction,
			int IsForSync, int CreateBY, int EditBy, int CallToAction,
			String ActionOn, String ActionOnSecondary, int Recurring, long Date,
			int DayCode) {
		ContentValues values = new ContentValues();
		values.put(RemindersContract.REMINDERS_REMOTE_ROW_ID, RemoteRowId);
		values.put(RemindersContract.REMINDERS_TYPE, Type);
		values.put(RemindersContract.REMINDERS_TIME_SLOT, TimeSlot);
		values.put(RemindersContract.REMINDERS_UNIT, Unit);
		values.put(RemindersContract.REMINDERS_NETWORK_TYPE, NetworkType);
		values.put(RemindersContract.REMINDERS_REASON, Reason);
		values.put(RemindersContract.REMINDERS_SSID, SSID);
		values.put(RemindersContract.REMINDERS_BSSID, BSSID);
		values.put(RemindersContract.REMINDERS_LATITUDE, Latitude);
		values.put(RemindersContract.REMINDERS_LONGITUDE, Longitude);
		values.put(RemindersContract.REMINDERS_DURING_DAY, DuringDay);
		values.put(RemindersContract.REMINDERS_DURING_NIGHT, DuringNight);
		values.put(RemindersContract.REMINDERS_ON_WEEKDAY, OnWeekday);
		values.put(RemindersContract.REMINDERS_ON_WEEKEND, OnWeekend);
		values.put(RemindersContract.REMINDERS_WITH_SOMEONE, WithSomeone);
		values.put(RemindersContract.REMINDERS_CLIENT_ACTION, ClientAction);
		values.put(RemindersContract.REMINDERS_IS_SYNC, IsForSync);
		values.put(RemindersContract.REMINDERS_CREATED_BY, CreateBY);
		values.put(RemindersContract.REMINDERS_EDITED_BY, EditBy);
		values.put(RemindersContract.REMINDERS_CALL_TO_ACTION, CallToAction);
		values.put(RemindersContract.REMINDERS_ACTION_ON, ActionOn);
		values.put(RemindersContract.REMINDERS_ACTION_ON_SECONDARY,
				ActionOnSecondary);
		values.put(RemindersContract.REMINDERS_RECURRING, Recurring);
		values.put(RemindersContract.REMINDERS_DATE, Date);
		values.put(RemindersContract.REMINDERS_DAY_CODE, DayCode);
		values.put(RemindersContract.REMINDERS_REMINDER_TIME,
				System.currentTimeMillis());
		return context.getContentResolver().update(
				RemindersContract.contentUri, values,
				RemindersContract.REMINDERS_ID + " = ? ",
				new String[]{String.valueOf(id)});

	}

	public static void updateCallRecord(Context context, long id,
			long time_of_return, int type, int slot, long time_of_call) {
		ContentValues values = new ContentValues();
		values.put("time_of_return", time_of_return);
		values.put("type", type);
		values.put("slot", slot);
		values.put("time_of_call", time_of_call);
		context.getContentResolver().update(
				CallSnoozeAlertsColumns.contentUri, values,
				"contact_id = ? ",
				new String[]{String.valueOf(id)});

	}

	public static void updateValidationStatus(Context context, int contextId,
			int intentId, int status) {
		ContentValues values = new ContentValues();
		values.put(LocationContextContract.LOCATION_CONTEXT_VALIDATION_STATUS,
				status);
		values.put(LocationContextContract.LOCATION_CONTEXT_ACTION_TIME,
				System.currentTimeMillis());
		context.getContentResolver().update(
				LocationContextContract.contentUri,
				values,
				LocationContextContract.LOCATION_CONTEXT_TYPE + " = ? AND "
						+ LocationContextContract.LOCATION_CONTEXT_INTENT
						+ " = ? ",
				new String[]{String.valueOf(contextId),
						String.valueOf(intentId)});
	}

	public static int updateValidationStatusWithValues(Context context,
			String one, String two, int status, int contextId, int intentId) {
		ContentValues values = new ContentValues();
		values.put(LocationContextContract.LOCATION_CONTEXT_VALIDATION_STATUS,
				status);
		values.put(LocationContextContract.LOCATION_CONTEXT_ACTION_TIME,
				System.currentTimeMillis());
		values.put(LocationContextContract.LOCATION_CONTEXT_ONE, one);
		values.put(LocationContextContract.LOCATION_CONTEXT_TWO, two);
		
		return context.getContentResolver().update(
				LocationContextContract.contentUri,
				values,
				LocationContextContract.LOCATION_CONTEXT_TYPE + " = ? AND "
						+ LocationContextContract.LOCATION_CONTEXT_INTENT
						+ " = ? ",
				new String[]{String.valueOf(contextId),
						String.valueOf(intentId)});
		
	}

}
