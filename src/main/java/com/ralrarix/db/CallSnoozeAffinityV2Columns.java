package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns for the shared _id name. contentUri matches code 35 in SignalsUriMatcher.
 */
public final class CallSnoozeAffinityV2Columns implements BaseColumns {

	public CallSnoozeAffinityV2Columns() {
	}

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/call_snooze_affinity_v2");

	/**
	 * The content url for this table
	 */
	public static final Uri contentUriWithId = Uri.parse("content://com.signalscall_snooze_affinity_v2/#");
}
