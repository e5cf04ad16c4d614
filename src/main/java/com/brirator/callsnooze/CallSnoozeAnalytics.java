package com.brirator.callsnooze;

import android.content.Context;
import android.database.Cursor;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.CallSnoozeAnalyticsColumns;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Measures whether call-snooze alerts lead to calls. Creating an instance records that an alert
 * for a number was shown; a call with that number within the next day is then logged once per
 * alert, with the alert's snooze type. Rows older than a day are purged by the day-change alarm.
 */
public class CallSnoozeAnalytics {

    private static final Logger logger = Logger.getLogger(CallSnoozeAnalytics.class);

    public CallSnoozeAnalytics(Context context, String number, int typeOfSnooze) {
        ContentWriter.insertCallSnoozeAnalytics(context, typeOfSnooze, number);
    }

    /**
     * Called when a call with the number happens; logs each alert shown for it in the last 24
     * hours and forgets them.
     */
    public static void trackCallHappened(Context context, String number) {

        if (number == null) {
            return;
        }

        Cursor cursor = context.getContentResolver().query(
                CallSnoozeAnalyticsColumns.contentUri, new String[]{"alert_type"},
                "number = ? AND time_shown >= ? ",
                new String[]{number, String.valueOf(System.currentTimeMillis() - 86400000L)}, null);

        if (cursor == null) {
            return;
        }

        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        analyticsTracker.startSession(context);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> eventAttributes = new HashMap<String, String>();
                eventAttributes.put("Type", String.valueOf(cursor.getInt(0)));
                analyticsTracker.logEventWithParams(context, "SS: Call happened after alert", eventAttributes);
            }
        } finally {
            cursor.close();
        }
        analyticsTracker.endSession(context);

        int removed = ContentDeleter.deleteAnalyticsByNumber(context, number);
        if (logger.isDebugEnabled()) {
            logger.debug("Call Snooze analytics rows removed: " + removed + " for: " + number);
        }
    }
}
