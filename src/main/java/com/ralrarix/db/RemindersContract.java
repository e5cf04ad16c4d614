package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RemindersContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_REMINDERS = "reminders";

	public static final String REMINDERS_ID = "_id";
	public static final String REMINDERS_REMOTE_ROW_ID = "RemoteRowId";
	public static final String REMINDERS_TYPE = "Type";
	public static final String REMINDERS_TIME_SLOT = "TimeSlot";
	public static final String REMINDERS_UNIT = "Units";
	public static final String REMINDERS_NETWORK_TYPE = "NetworkType";
	public static final String REMINDERS_REASON = "Reason";
	public static final String REMINDERS_SSID = "SSID";
	public static final String REMINDERS_BSSID = "BSSID";
	public static final String REMINDERS_LATITUDE = "Latitude";
	public static final String REMINDERS_LONGITUDE = "Longitude";
	public static final String REMINDERS_DURING_DAY = "DuringDay";
	public static final String REMINDERS_DURING_NIGHT = "DuringNight";
	public static final String REMINDERS_ON_WEEKDAY = "OnWeekday";
	public static final String REMINDERS_ON_WEEKEND = "OnWeekend";
	public static final String REMINDERS_WITH_SOMEONE = "WithSomeOne";
	public static final String REMINDERS_CLIENT_ACTION = "ClientAction";
	public static final String REMINDERS_IS_SYNC = "IsForSync";
	public static final String REMINDERS_CREATED_BY = "CreatedBy";
	public static final String REMINDERS_EDITED_BY = "EditedBy";
	public static final String REMINDERS_CALL_TO_ACTION = "CallToAction";
	public static final String REMINDERS_ACTION_ON = "ActionOn";
	public static final String REMINDERS_ACTION_ON_SECONDARY = "ActionOnSecondary";
	public static final String REMINDERS_RECURRING = "Recurring";
	public static final String REMINDERS_DATE = "Date";
	public static final String REMINDERS_DAY_CODE = "DayCode";
	public static final String REMINDERS_REMINDER_TIME = "TimeReminderSaved";

	/* URI's the access the Database */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_REMINDERS);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_REMINDERS + "/#");

}
