package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns for the shared _id name. contentUri matches code 37 in SignalsUriMatcher.
 */
public final class CallSnoozeAnalyticsColumns implements BaseColumns {
    public CallSnoozeAnalyticsColumns() {
    }

    /**
     * The content:// style URL for this table
     */
    public static final Uri contentUri = Uri.parse("content://com.ralrarix/call_snooze_analytics");

    /**
     * The content url for this table
     */
    public static final Uri contentUriWithId = Uri.parse("content://com.signalscall_snooze_analytics/#");
}
