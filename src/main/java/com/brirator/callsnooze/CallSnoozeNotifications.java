/*
 * Builds the PendingIntents, formatted times and notifications for call snoozes. The three
 * buildActionPendingIntent methods each wrap an Intent to NotificationActivity that carries an
 * action number from 1 to 3 along with the contact's name, id and snooze type.
 * notifyClubbedCallSnoozes reads the snoozed-call rows for a set of contact ids and turns each row
 * into a summary line and a CallSnoozeNotificationDO. It then picks a display path by SDK level
 * and logs how many rows fall under each snooze type. The time helpers share getTimeFormat, so
 * every time shown follows the device's 12- or 24-hour setting.
 */
package com.brirator.callsnooze;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.CallSnoozeNotificationDO;
import com.ralrarix.db.CallSnoozeAlertsColumns;
import com.ralrarix.notification.NotificationActivity;
import com.ralrarix.notification.NotificationHelper2;
import com.brirator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Helper class which groups all the call-snooze-notification building logic
 */
public class CallSnoozeNotifications {
    private static final Logger logger = Logger.getLogger(CallSnoozeNotifications.class);

    public static PendingIntent buildActionPendingIntentOne(Context context, String name, int id, int type) {
        //The value returned on clicking one of the actions (first action) will be 1
        Intent i = new Intent(context, NotificationActivity.class);
        // These flags start NotificationActivity in a task that is cleared first, and NO_HISTORY
        // keeps the activity out of the back stack once the user leaves it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("callSnoozeNotificationAction", 1);
        // PendingIntent matching ignores extras, so this per-action, per-contact action string is
        // what keeps the three actions and different contacts from overwriting each other.
        i.setAction("callSnoozeNotificationAction1:" + id);
        i.putExtra("callSnoozeActionContent", name);
        i.putExtra("callSnoozeActionContentId", id);
        i.putExtra("callSnoozeType", type);
        // The request code is offset by the contact id, and the intent action names both the
        // action and the contact id, so each contact gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT overwrites the extras of a matching one; id 7 gives 10000447.
        return PendingIntent.getActivity(context,
                10000440 + id,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent buildActionPendingIntentTwo(Context context, String name, int id, int type) {
        //The value returned on clicking one of the actions (second action) will be 2
        Intent i = new Intent(context, NotificationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("callSnoozeNotificationAction", 2);
        i.setAction("callSnoozeNotificationAction2:" + id);
        i.putExtra("callSnoozeActionContent", name);
        i.putExtra("callSnoozeActionContentId", id);
        i.putExtra("callSnoozeType", type);
        // Same scheme as the first action but with base 10000040, so id 7 gives 10000047.
        return PendingIntent.getActivity(context,
                10000040 + id,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent buildActionPendingIntentThree(Context context, String name, int id, int type) {
        //The value returned on clicking one of the actions (third action) will be 3
        Intent i = new Intent(context, NotificationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("callSnoozeNotificationAction", 3);
        i.setAction("callSnoozeNotificationAction3:" + id);
        i.putExtra("callSnoozeActionContent", name);
        i.putExtra("callSnoozeActionContentId", id);
        i.putExtra("callSnoozeType", type);
        // Base 10000840, so id 7 gives 10000847.
        return PendingIntent.getActivity(context,
                10000840 + id,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows one combined notification for the snoozed calls whose contact_id is in ids. The ids go
     * unquoted into the SQL selection, so they are expected to be numeric contact ids.
     */
    public static void notifyClubbedCallSnoozes(Context context, Set<String> ids) {

        StringBuilder builder = new StringBuilder();
        String separator = "";
        ArrayList<CallSnoozeNotificationDO> arrayList = new ArrayList<>();

        // The title counts the requested ids, not the rows found, so it can be larger than the
        // number of lines shown when some ids have no row.
        String contentTitle = ids.size() + " " + context.getString(R.string.callSnoozeClubHeading);

        // Arrays.toString turns {3, 8} into "[3, 8]", and stripping the first and last characters
        // leaves "3, 8" for the IN list.
        String idArrays = Arrays.toString(ids.toArray(new String[ids.size()]));
        String inFilterValues = idArrays.substring(1, idArrays.length() - 1);

        // The order of this projection fixes the column indexes 0 to 6 read below, for example 0
        // for name and 5 for time_of_call.
        Cursor cursor = context.getContentResolver().query(
                CallSnoozeAlertsColumns.contentUri,
                new String[]{
                        "name",
                        "number",
                        "time_of_return",
                        "contact_id",
                        "extra_param",
                        "time_of_call",
                        "type"
                },
                "contact_id IN ( " +  inFilterValues + " ) ",
                null,
                null
        );

        // Per-type counters for the analytics event, filled in the loop from column 6.
        int userType = 0;
        int systemTypeV1 = 0;
        int systemTypeV2 = 0;
        ArrayList<String> stringArrayList = null;
        try {
            SimpleDateFormat formatter = getTimeFormat(context);
            stringArrayList = new ArrayList<>();

            if (logger.isDebugEnabled()) {
                logger.debug("Call Snooze club notification count: " + cursor.getCount());
            }

            while (cursor.moveToNext()) {
                // Each line reads as the name, the expand subheading and the time of the call,
                // formatted in the device's clock style.
                stringArrayList.add(cursor.getString(0) + " "
                        + context.getString(R.string.callSnoozeNotificationExpandSubheading) + " "
                        + formatter.format(new Date(cursor.getLong(5))));

                // Builds a comma-joined list of names such as "Ann,Bob" and passes it to the
                // helper as a single string.
                builder.append(separator).append(cursor.getString(0));
                separator = ",";

                CallSnoozeNotificationDO csndo = new CallSnoozeNotificationDO();
                csndo.setName(cursor.getString(0));
                csndo.setNumber(cursor.getString(1));
                csndo.setTimeOfReturn(cursor.getLong(2));
                csndo.setContactId(cursor.getLong(3));
                csndo.setImageUri(Uri.parse(cursor.getString(4)));
                csndo.setTimeOfCall(cursor.getLong(5));
                csndo.setTypeOfSnooze(cursor.getInt(6));

                // Snooze type 2 and 3 are system specified, everything else is user specified
                if (cursor.getInt(6) == 2) {
                    systemTypeV1++;
                } else if (cursor.getInt(6) == 3) {
                    systemTypeV2++;
                } else {
                    userType++;
                }

                arrayList.add(csndo);
                new CallSnoozeAnalytics(context, csndo.getNumber(), csndo.getTypeOfSnooze());
            }
        } catch (CursorIndexOutOfBoundsException e) {
            logger.error("CursorIndexOutOfBoundsException", e);
        } finally {
            // Closing in finally releases the cursor even when the loop throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // An empty query result still reaches this block, so a notification with a zero-line list
        // is shown.
        if (stringArrayList != null) {
            NotificationHelper2 notificationHelper = new NotificationHelper2();

            // Below SDK 21 the row list is also handed to CallSnoozeIntentService. Below SDK 16
            // only the simpler service notification is used; SDK 16 and above get the expanded
            // notification with one line per row.
            if (Build.VERSION.SDK_INT < 21) {
                Intent intent = new Intent(context, CallSnoozeIntentService.class);
                intent.putExtra("callSnoozeNotificationClubType", true);
                intent.putParcelableArrayListExtra("callSnoozeNotificationList", arrayList);
                context.startService(intent);

                if (Build.VERSION.SDK_INT < 16) {
                    // Unlike contentTitle, this count is the number of rows actually read.
                    String subHeading = stringArrayList.size() + " " + context.getString(R.string.callSnoozeClubHeading);
                    notificationHelper.showCallSnoozeClubServiceNotification(context, contentTitle, intent, subHeading);
                } else {
                    notificationHelper.showCallSnoozeClubNotification(context, contentTitle, stringArrayList, builder.toString(), arrayList);
                }
            } else {
                notificationHelper.showCallSnoozeClubNotification(context, contentTitle, stringArrayList, builder.toString(), arrayList);
            }
            logClubbedNotificationAnalytics(context, userType, systemTypeV1, systemTypeV2);
        }
    }

    /**
     * Sends the three counts as strings in one tracker session. For example, two user rows and one
     * type-2 row give UserType "2", SystemType "1" and SystemTypeV2 "0".
     */
    private static void logClubbedNotificationAnalytics(Context context, int userType, int systemTypeV1, int systemTypeV2) {

        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.startSession(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("UserType", String.valueOf(userType));
        map.put("SystemType", String.valueOf(systemTypeV1));
        map.put("SystemTypeV2", String.valueOf(systemTypeV2));
        tracker.logEventWithParams(context, "SS: Clubbed notitification appeared", map);
        tracker.endSession(context);
    }

    /**
     * Returns the subheading followed by the formatted time, such as the subheading plus " 14:05"
     * when the device uses a 24-hour clock.
     */
    public static String formatSubheadingWithTime(Context context, long time) {
        SimpleDateFormat simpleDateFormat = getTimeFormat(context);
        return context.getString(R.string.callSnoozeNotificationExpandSubheading) + " "
                + simpleDateFormat.format(new Date(time));
    }

    public static void showCallSnoozeLaterNotification(Context context, long timeOfReturn) {
        // A zero return time means no time was set, so no notification is shown and no service is
        // started.
        if(timeOfReturn != 0) {
            SimpleDateFormat formatter = getTimeFormat(context);
            String message = context.getString(R.string.callSnoozeLaterMessage) + " "
                    + formatter.format(new Date(timeOfReturn));
            NotificationHelper2 notificationHelper = new NotificationHelper2();
            notificationHelper.showSnoozeFeedbackNotification(context, message, 1000003);
            // The feedback service is only started below SDK 21. On later versions this call does
            // nothing.
            startRemindSetFeedbackService(context, timeOfReturn);
        }
    }

    /**
     * A new formatter is built on each call. 14:05 prints as "14:05" with the 24-hour pattern, and
     * as "02:05 PM" with the 12-hour pattern in an English locale.
     */
    public static SimpleDateFormat getTimeFormat(Context context) {
        if ((DateFormat.is24HourFormat(context))) {
            return new SimpleDateFormat("HH:mm");
        } else {
            return new SimpleDateFormat("hh:mm a");
        }
    }

    public static void startRemindSetFeedbackService(Context context, long timeOfReturn) {
        if (Build.VERSION.SDK_INT < 21) {
            Intent intent = new Intent(context, CallSnoozeRemindSetFeedbackService.class);
            intent.putExtra("callSnoozeTimeOfReturn", timeOfReturn);
            context.startService(intent);
        }
    }
}
