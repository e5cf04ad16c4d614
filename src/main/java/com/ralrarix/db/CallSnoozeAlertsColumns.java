package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns for the shared _id name. contentUri matches code 31 in SignalsUriMatcher.
 */
public final class CallSnoozeAlertsColumns implements BaseColumns {

	public CallSnoozeAlertsColumns() {
	}

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/call_snooze_alerts");

	/**
	 * The content url for this table
	 */
	public static final Uri contentUriWithId = Uri.parse("content://com.signalscall_snooze_alerts/#");
}
