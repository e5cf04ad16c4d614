/*
 * Schedules and dismisses call-back reminders for saved contacts. Each reminder is a row in the
 * call-snooze alerts provider plus an AlarmManager broadcast to CallSnoozeReceiver, keyed by the
 * contact id. snoozeNumber stores a manual snooze of type 1 at a fixed delay. autoSnooze picks a
 * time 30 minutes ahead or at a two-hour slot chosen from affinity tables through pickSlot,
 * loadSlots, nextSlot and slotTime, and stores it as type 2 or 3. The dismiss paths delete rows
 * and cancel the alarm by rebuilding the same request code. State is shared through the static
 * snoozeType and through call-snooze SharedPreferences keys: last manually snoozed contact id,
 * last response time, fired contact ids and the welcome-tile flag.
 */
package com.brirator.callsnooze;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.GetContactInfoDo;
import com.ralrarix.db.CallSnoozeAffinityColumns;
import com.ralrarix.db.CallSnoozeAffinityV2Columns;
import com.ralrarix.db.CallSnoozeAlertsColumns;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentUpdater;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.PhoneNumberFormatter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.fixedtime.FixedTimeAlert;
import com.brirator.contactsync.CpaManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class CallSnoozeManager {

    private static final Logger logger = Logger.getLogger(CallSnoozeManager.class);

    /**
     * Shared by every call in the process and -1 until the first automatic snooze. It is set by
     * autoSnooze's thirty-minute path and by pickSlot, then read for the inserted row, the built
     * alert and every analytics event from trackEvent.
     */
    private static int snoozeType = -1;

    /**
     * Manual snooze, e.g. a delay of 900000 ms at 10:00 gives an alert at 10:15. A number with no
     * matching contact, or a contact id of 0, is only logged, and nothing is stored or scheduled.
     */
    public static void snoozeNumber(Context context, String number, int snoozeTimeInMillis) {

        GetContactInfoDo getContactInfoDo = lookupContact(context, number);

        // Schedule the notification
        if (getContactInfoDo == null || getContactInfoDo.getContactId() == 0) {
            logger.info("Call Snooze: number not saved");
        } else {

            long notificationDate = System.currentTimeMillis() + snoozeTimeInMillis;

            FixedTimeAlert alert = recordSnooze(context, number, getContactInfoDo, notificationDate);
            // recordSnooze runs first, so any earlier alarm for this contact is cancelled before
            // the new one is set under the same request code.
            scheduleAlarm(context, alert);

            //store the time of the scheduled alert so that automatic snoozes skip this contact until then
            CallSnoozeNotifications.showCallSnoozeLaterNotification(context, notificationDate);
            saveResponseTime(context, notificationDate);
            // Together with saveResponseTime this is the pair isLastSavedUser checks, so
            // autoSnooze leaves this contact alone until notificationDate passes.
            saveSnoozedContactId(context, getContactInfoDo.getContactId());

            //remove the welcome tile once the feature has been used
            showWelcomeTile(context);
        }
    }

    /**
     * store a manual snooze for a contact and build the alert for it
     *
     * @param context
     * @param number
     */
    private static FixedTimeAlert recordSnooze(Context context, String number, GetContactInfoDo getContactInfoDo, long time) {

        // The contact id doubles as the alert id, and the alarm request code is built from it.
        long alertId = getContactInfoDo.getContactId();
        // Any row for the contact counts, past or future, so a contact snoozed before has its row
        // rewritten rather than a second row inserted.
        boolean alertExists = hasSnoozeRecord(context, getContactInfoDo.getContactId());

        try {
            if (!alertExists) {
                ContentWriter.insertCallSnoozeAlert(context, getContactInfoDo.getName(), getContactInfoDo.getContactId(), time,
                        1, number, 0, System.currentTimeMillis(), getContactInfoDo.getUri());
            } else {

                // Rewrites the existing row as type 1 with slot 0, the same values the insert
                // branch stores.
                ContentUpdater.updateCallRecord(context, getContactInfoDo.getContactId(), time, 1, 0, System.currentTimeMillis());
                //remove the previous alarm as if it was present
                cancelAlarm(context, (int) alertId);
            }
        } catch (Exception e) {
            // A failed write is only printed; the alert is still built and returned, and the
            // caller still schedules it.
            e.printStackTrace();
        }

        FixedTimeAlert alert = new FixedTimeAlert(context);
        alert.setDate(time);
        alert.setActionOn(number);
        alert.setAlertId(alertId);
        alert.setTitle(getContactInfoDo.getName());
        alert.setActionOnSecondary(getContactInfoDo.getUri());
        alert.setTimeOfOccurrence(System.currentTimeMillis());
        // Type 1 marks a manual snooze; autoSnooze treats any future row below type 2 as manual
        // and will not move it.
        alert.setTypeOfAlert(1);

        return alert;
    }

    /**
     * Resolves a number through the platform PhoneLookup filter. Every matching row replaces the
     * previous result, so with several matches the last one wins, and with no match null is
     * returned.
     */
    private static GetContactInfoDo lookupContact(Context context, String number) {

        GetContactInfoDo getContactInfoDo;

        // first query: phone number -> contact name
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] projection = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.LOOKUP_KEY,
                ContactsContract.PhoneLookup._ID};

        Cursor deviceDBCursor = null;
        getContactInfoDo = null;

        deviceDBCursor = context.getContentResolver().query(uri, projection,
                null, null, null);

        while (deviceDBCursor.moveToNext()) {
            getContactInfoDo = new GetContactInfoDo();
            getContactInfoDo.setName(deviceDBCursor.getString(0));
            getContactInfoDo.setContactId(deviceDBCursor.getLong(2));

            String lookupKey = deviceDBCursor.getString(1);

            // second query: lookup key -> photo URI
            // lookupKey can be obtained from the first query
            Uri thumbUri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                    Uri.encode(lookupKey));
            String[] thumbProjection = new String[]{ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

            // A second query per match fetches the contact's thumbnail URI by lookup key.
            Cursor thumbsCursor = context.getContentResolver().query(thumbUri, thumbProjection, null, null, null);
            thumbsCursor.moveToFirst();
            if (thumbsCursor.getCount() > 0 && thumbsCursor.getString(0) != null) {

                getContactInfoDo.setUri(thumbsCursor.getString(0));

            } else {
                // With no row or no thumbnail, the bundled placeholder image URI is stored
                // instead, so a matched contact always has a non-null URI.
                getContactInfoDo.setUri(Uri.parse("android.resource://com.brirator/drawable/home_placeholder_call_forecast").toString());

            }

            thumbsCursor.close();

        }

        // The lookup cursor is closed once all matches have been read; a failure while closing is
        // logged and the result is still returned.
        try {
            if (deviceDBCursor != null && !deviceDBCursor.isClosed()) {
                deviceDBCursor.close();
            }

        } catch (Exception e) {

            logger.error("Exception inside nameLookup in closing deviceDBCursor : ", e);
            e.printStackTrace();
        }
        return getContactInfoDo;
    }

    private static void scheduleAlarm(Context context, FixedTimeAlert alert) {

        // Request code is 10000040 plus the alert id, e.g. contact 123 gives 10000163. cancelAlarm
        // builds the same value so it can find this alarm. The id is narrowed to int before the
        // sum.
        final int requestCode = 10000000 + (int) 40 + (int) alert.getAlertId();

        final AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Nothing is set unless the alert reports itself as an alarm that is not yet due.
        if (alert.isAlarm()) {
            if (!alert.isDue()) {

                final Intent intent = new Intent(context, CallSnoozeReceiver.class);
                alert.saveToIntent(intent);
                // FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request code with
                // fresh extras, and set() with that PendingIntent replaces any alarm already
                // pending for the contact.
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
                alarmMgr.set(AlarmManager.RTC_WAKEUP, alert.getDate(), pendingIntent);

                if (logger.isDebugEnabled())
                    logger.debug("Call Snooze: " + alert.getAlertId() + ", '" + alert.getTitle() + "', " + alert.getDate() + ")");
            }
        }

    }

    /**
     * @desc schedules an automatic snooze alert for a number; returns the alert time or 0 when none was scheduled
     */

    public static long autoSnooze(final Context context, final String number, boolean thirtySlotAllowed) {

        int timeSnoozeInMillis = 0;

        long notificationTime = 0L;


        // Guard order: a missing user id, a null number or the master switch being off returns 0
        // before any contact lookup happens.
        if ((SignalsHelper.getUserId(context) == 0 || number == null) || !isSnoozeEnabled(context)) {

            return 0;
        }

        if (!isAutomaticEnabled(context)) {

            logger.info("Call Snooze: auto is disable from settings ");

            return 0L;
        }


        GetContactInfoDo getContactInfoDo = lookupContact(context, number);

        // Schedule the notification
        if (getContactInfoDo == null || getContactInfoDo.getContactId() == 0) {

            logger.info("Call Snooze: number not saved");

            return 0L;

        }

        // Skips a contact whose manual snooze, saved by snoozeNumber, has not yet reached its
        // time.
        if (isLastSavedUser(context, getContactInfoDo)) {

            logger.info("Call Snooze: entry not applicable to be run through the algo as last user saved");

            return 0L;

        }

        //get current time
        Calendar cal = Calendar.getInstance();

        //get current hour
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);

        //get current slot based on hour (slots run from 1 to 12, two hours each)
        int currentSlot = currentHour / 2 + 1;

        // Example: at 13:40 the hour is 13, so the current slot is 13 / 2 + 1 = 7.
        int slotSuggested;

        if (thirtySlotAllowed) {

            // snooze for 30 minutes
            snoozeType = 2;
            // Thirty-minute path: at 13:40 the alert is at 14:10, hour 14, slot 8. slotTime is not
            // used, so this alert keeps its minutes.
            timeSnoozeInMillis = 30 * 60 * 1000;
            notificationTime = System.currentTimeMillis() + timeSnoozeInMillis;

            cal.setTimeInMillis(notificationTime);
            int hourSuggested = cal.get(Calendar.HOUR_OF_DAY);

            slotSuggested = (hourSuggested / 2) + 1;

        } else {

            //get slot no based on algo
            slotSuggested = pickSlot(context, number, currentSlot);
            // 0 from pickSlot means no table produced a candidate slot, so nothing is stored or
            // scheduled.
            if (slotSuggested == 0) {
                return 0;
            }

            //get notification time
            notificationTime = slotTime(currentSlot, slotSuggested);

        }

        if (logger.isDebugEnabled())
            logger.debug("Call Snooze predict time: " + notificationTime);

        if (notificationTime != 0) {

            long alertId = getContactInfoDo.getContactId();

            // Only rows whose time_of_return is still ahead are read. A contact with only expired
            // rows goes to the else branch, where they are cleared.
            Cursor cursor = context.getContentResolver().query(
                    CallSnoozeAlertsColumns.contentUri, new String[]{"_id", "type"},
                    "contact_id = ? AND time_of_return > ? ", new String[]{String.valueOf(getContactInfoDo.getContactId()), String.valueOf(System.currentTimeMillis())}, null);

            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Type 2 or above is an automatic row and is moved to the new time. A type
                        // 1 manual row makes the whole call return 0 at once, so the manual snooze
                        // and its alarm stay as they are.
                        if (cursor.getInt(1) >= 2) {

                            //cancel the pending alarm before moving the record to the new time
                            cancelAlarm(context, alertId);

                            if (notificationTime != 0) {

                                // The row is rewritten as type 2 with the new slot, while the
                                // alert built below carries snoozeType, which pickSlot may have
                                // set to 3.
                                ContentUpdater.updateCallRecord(context, getContactInfoDo.getContactId(), notificationTime, 2, slotSuggested, System.currentTimeMillis());

                            }

                        } else {

                            if (logger.isDebugEnabled()) {
                                logger.debug("Call Snooze user type was already set for: " + number);

                            }

                            return 0;
                        }
                    }
                } else {

                    if (logger.isDebugEnabled()) {
                        logger.debug("Call Snooze alert added for: " + number);
                    }

                    // Any rows left for the contact are expired at this point; deleting them first
                    // leaves the new insert as the contact's only row.
                    ContentDeleter.deleteByContactId(context, getContactInfoDo.getContactId());

                    ContentWriter.insertCallSnoozeAlert(context, getContactInfoDo.getName(), getContactInfoDo.getContactId(), notificationTime, snoozeType, number, slotSuggested,
                            System.currentTimeMillis(), getContactInfoDo.getUri());
                }

            } catch (CursorIndexOutOfBoundsException e) {

                logger.error("CursorIndexOutOfBoundsException ", e);

            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    logger.error("Exception ", e);
                }
            }

            // The alert mirrors the stored row and is scheduled under the contact's request code,
            // replacing any earlier alarm for that contact.
            FixedTimeAlert alert = new FixedTimeAlert(context);
            alert.setDate(notificationTime);
            alert.setActionOn(number);
            alert.setAlertId(alertId);
            alert.setTitle(getContactInfoDo.getName());
            alert.setActionOnSecondary(getContactInfoDo.getUri());
            alert.setTimeOfOccurrence(System.currentTimeMillis());
            alert.setTypeOfAlert(snoozeType);

            scheduleAlarm(context, alert);

            //store the alert time so that calls from the same contact before it are ignored
            saveResponseTime(context, notificationTime);

            // Only lastTimeOfResponseSaved was changed above. The contact id from the last manual
            // snooze is kept, so isLastSavedUser pairs that id with this newer time.
            trackEvent("SS: System generated",context);

            return notificationTime;

        }

        // Reached only when notificationTime is 0.
        return 0;

    }

    /**
     * The Type attribute is the current static snoozeType, not the type of the row being acted on.
     * For dismissBySwipe it is whatever the last autoSnooze set, or -1 if none has run in this
     * process.
     */
    private static void trackEvent(String action, Context context) {

        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        HashMap<String, String> eventAttributes = new HashMap<>();

        analyticsTracker.startSession(context);
        eventAttributes.put("Type", String.valueOf(snoozeType));

        analyticsTracker.logEventWithParams(context, action, eventAttributes);

        analyticsTracker.endSession(context);
    }

    /**
     * answer 7 is logged as Out and 8 as In; any other value sends the event with no attributes.
     */
    private static void trackActionEvent(String action, Context context, int answer) {

        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        HashMap<String, String> eventAttributes = new HashMap<>();

        analyticsTracker.startSession(context);

        switch (answer) {
            case 7:
                eventAttributes.put("Action", "Out");
                break;
            case 8:
                eventAttributes.put("Action", "In");
                break;
        }

        analyticsTracker.logEventWithParams(context, action, eventAttributes);

        analyticsTracker.endSession(context);
    }

    /**
     * True only while both saved values hold: the stored id equals this contact and the stored
     * time is still ahead. With nothing saved, the time default of 0 makes it false.
     */
    private static boolean isLastSavedUser(Context context, GetContactInfoDo getContactInfoDo) {

        SharedPreferences callSnoozePrefs = SharedPrefs.getCallSnoozePrefs(context);

        return callSnoozePrefs.getLong("lastContactIdUserSnoozeSaved", -1) == getContactInfoDo.getContactId()
                && callSnoozePrefs.getLong("lastTimeOfResponseSaved", 0L) > System.currentTimeMillis();

    }

    /**
     * Collects candidate slots from two sources and returns the next one after slot through
     * nextSlot, or 0 when both sources are empty.
     */
    private static int pickSlot(Context context, String number, int slot) {

        String numberToBeCalculatedOn = PhoneNumberFormatter.formatPhoneNumber(context, number);
        List<Integer> randomSlots = new ArrayList<Integer>();

        if (logger.isDebugEnabled()) {
            logger.debug("Call Snooze slot obtained: " + slot + " number to calculated on: " + numberToBeCalculatedOn);
        }

        // Generic candidates are slots other than the current one with call_affinity of at most 3
        // for the phase type SignalsHelper reports, ordered by slot.
        final Cursor cursor = context.getContentResolver().query(
                CallSnoozeAffinityColumns.contentUri, new String[]{"slot"},
                "slot  <> ? AND call_affinity <= ? AND workday = ? ", new String[]{String.valueOf(slot), "3", String.valueOf(SignalsHelper.getPhaseType(context))}, "slot");

        try {
            while (cursor.moveToNext()) {
                randomSlots.add(cursor.getInt(0));
            }
        } catch (CursorIndexOutOfBoundsException e) {
            logger.error("CursorIndexOutOfBoundsException ", e);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                logger.error("Exception ", e);
            }
        }

        // Per-number slots come from the v2 table first; only when it has none are CpaManager's
        // slots used instead.
        List<Integer> v2Slot = loadSlots(context, numberToBeCalculatedOn);

        if (v2Slot.size() > 0) {

            if (logger.isDebugEnabled()) {
                logger.debug("Call Snooze v2 slot obtain: " + v2Slot);
            }

            // pickSlot also sets the shared snoozeType, which autoSnooze then stores, puts on the
            // alert and tracks. It is 3 when per-number v2 affinity rows exist and 2 when falling
            // back to CpaManager. The thirty-minute path never calls pickSlot and sets 2 itself.
            snoozeType = 3;
            return nextSlot(randomSlots, v2Slot, slot);
        } else {

            snoozeType = 2;
            List<Integer> cpaSlot = CpaManager.getNextSlotForNumber(context, numberToBeCalculatedOn, slot);

            return nextSlot(randomSlots, cpaSlot, slot);
        }

    }

    /**
     * The pattern '%' plus the number matches stored numbers that end with the formatted number,
     * so a stored value with an extra prefix still matches. With no matching row the list is
     * empty.
     */
    private static List<Integer> loadSlots(Context context, String number) {
        List<Integer> randomSlots = new ArrayList<Integer>();

        final Cursor cursor = context.getContentResolver().query(
                CallSnoozeAffinityV2Columns.contentUri, new String[]{"slot"},
                "number like ? AND workday = ? ", new String[]{"%" + number, String.valueOf(SignalsHelper.getPhaseType(context))}, null);

        try {
            while (cursor.moveToNext()) {
                randomSlots.add(cursor.getInt(0));
            }
        } catch (CursorIndexOutOfBoundsException e) {
            logger.error("CursorIndexOutOfBoundsException ", e);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                logger.error("Exception ", e);
            }
        }

        return randomSlots;
    }

    /**
     * Merges both lists by adding into randomSlots, sorts and de-duplicates them, then returns the
     * first slot strictly after slot, otherwise the smallest. Example: slot 7 with {3, 5, 9, 9}
     * gives 9; slot 11 with {3, 5, 9} gives 3, which slotTime places on the next day.
     */
    private static int nextSlot(List<Integer> randomSlots, List<Integer> cpaSlot, int slot) {

        // 0 is the no-candidate result autoSnooze tests for.
        if (cpaSlot.isEmpty() && randomSlots.isEmpty()) {

            return 0;
        }

        randomSlots.addAll(cpaSlot);

        SortedSet<Integer> sortedSet = new TreeSet<Integer>(randomSlots);
        Iterator<Integer> setIterator = sortedSet.iterator();

        int greaterSlot = 0;
        while (setIterator.hasNext()) {
            int currentValue = setIterator.next();
            if (currentValue > slot) {
                greaterSlot = currentValue;
                break;
            }
        }
        // With no later slot the earliest one is taken. It can equal slot itself, since the
        // per-number lists are not filtered against the current slot, and slotTime then moves it
        // to the next day.
        if (greaterSlot == 0) {
            greaterSlot = sortedSet.iterator().next();
        }

        return greaterSlot;
    }

    /**
     * converts a slot number to the time of the alert in that slot
     *
     * @param slot         the current slot
     * @param nextSlotTime the slot to schedule the alert in
     * @return the alert time in milliseconds
     */
    public static long slotTime(int slot, int nextSlotTime) {

        //get current time
        Calendar cal = Calendar.getInstance();

        //get current hour
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);

        //slot n covers hours 2n-2 and 2n-1, the later hour is used, eg slot 6 gives hour 11
        int hour = (nextSlotTime * 2) - 1;

        if (logger.isDebugEnabled()) {
            logger.debug("Call Snooze predict hourOfDay : " + hour + " nextSlot : " + nextSlotTime);
        }

        // A target slot at or before the current one means tomorrow. With current hour 22 and
        // target slot 4 (hour 7), hr = 24 - 22 + 7 = 9, which lands at 07:xx next day. Minutes are
        // then zeroed, giving 07:00.
        if (nextSlotTime <= slot) {

            int hr = (24 - currentHour) + hour;

            if (logger.isDebugEnabled()) {
                logger.debug("Call Snooze predict current slot is above next slot by : " + hour);
            }

            // add rather than set lets the calendar roll the date forward; the minutes still hold
            // the current value until they are zeroed below.
            cal.add(Calendar.HOUR_OF_DAY, hr);

        } else {

            // A target slot after the current one is set on today's date at that slot's
            // later hour.
            cal.set(Calendar.HOUR_OF_DAY, hour);
        }

        // Zeroing makes every slot alert fire on the hour. A later slot always lands in the
        // future: the current hour is at most 2*slot-1 and the target hour is at least 2*slot+1,
        // e.g. hour 13 in slot 7 with target 8 gives 15:00.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    /**
     * @param context
     * @param contactId
     * @return whether a snooze record exists for the contact
     */
    private static boolean hasSnoozeRecord(Context context, long contactId) {
        // The null projection returns all columns, but only the count is used. There is no time
        // filter, so expired rows count as well.
        final Cursor cursor = context.getContentResolver().query(
                CallSnoozeAlertsColumns.contentUri, null, "contact_id = ? ", new String[]{String.valueOf(contactId)}, null);
        boolean alertExists = cursor.getCount() > 0;

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();

        }
        return alertExists;
    }

    /**
     * @param context
     * @param contactId
     * @desc removes the pending alarm for a particular contact
     */

    private static void cancelAlarm(Context context, long contactId) {
        // Same formula as scheduleAlarm. A PendingIntent matches when the request code is the same
        // and the intent is equal apart from extras, which this bare intent to CallSnoozeReceiver
        // provides.
        final int requestCode = 10000000 + (int) 40 + (int) contactId;

        try {
            final AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            final Intent intent = new Intent(context, CallSnoozeReceiver.class);
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //remove the pending alert
            alarmMgr.cancel(pendingIntent);

            if (logger.isDebugEnabled()) {
                logger.debug("Call Snooze: Pending alerts removed");
            }

        } catch (Exception e) {
            // logged and otherwise ignored
            logger.error("Exception", e);
        }

    }

    /**
     * @param context
     * @desc schedules again all alerts whose time of return is still ahead
     */
    public static void rescheduleActiveAlerts(Context context) {

        // The fired-id set is emptied before any alarm is set again.
        clearFiredContactIds(context);

        // The projection order fixes the indexes read below; each alert is rebuilt from its stored
        // row for every row whose time_of_return is still ahead.
        Cursor cursor = context.getContentResolver().query(
                CallSnoozeAlertsColumns.contentUri,
                new String[]{"name", "contact_id", "time_of_return", "number", "extra_param", "time_of_call", "type"},
                "time_of_return > ? ", new String[]{String.valueOf(System.currentTimeMillis())}, null);

        try {

            while (cursor.moveToNext()) {
                FixedTimeAlert alert = new FixedTimeAlert(context);
                alert.setDate(cursor.getLong(2));
                alert.setActionOn(cursor.getString(3));
                alert.setAlertId(cursor.getLong(1));
                alert.setTitle(cursor.getString(0));
                alert.setActionOnSecondary(cursor.getString(4));
                alert.setTimeOfOccurrence(cursor.getLong(5));
                alert.setTypeOfAlert(cursor.getInt(6));
                // scheduleAlarm itself skips any alert that reports itself as due or not an alarm.
                scheduleAlarm(context, alert);
            }

        } catch (CursorIndexOutOfBoundsException e) {

            logger.error("CursorIndexOutOfBoundsException", e);

        } finally {

            try {

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();

                }

            } catch (Exception e) {

                logger.error("Exception ", e);

            }
        }
    }



    /**
     * when on incoming call or on outgoing call remove the notification
     *
     * @param context
     * @param number
     */

    public static void dismissSnooze(Context context, String number, int answered) {

        GetContactInfoDo getContactInfoDo = lookupContact(context, number);

        if (getContactInfoDo != null) {

            // Deletes every row for the contact, manual or automatic, unlike dismissBySwipe.
            int removedFromDB = ContentDeleter.deleteByContactId(context, getContactInfoDo.getContactId());

            if (logger.isDebugEnabled()) {
                logger.debug("Call Snooze alert removed: " + (removedFromDB > 0) + " for: " + number);
            }

            if (removedFromDB > 0) {
                cancelAlarm(context, getContactInfoDo.getContactId());

                //track the event
                trackActionEvent("SS: Alert auto dismiss", context, answered);

                // -1 replaces the manual-snooze id so isLastSavedUser no longer pairs it with the
                // saved response time.
                saveSnoozedContactId(context, -1);
            }
        }
    }

    public static void removeFiredContactId(Context context, long contactId) {
        if (logger.isDebugEnabled())
            logger.debug("Call Snooze remove fired contact id from set: " + contactId);

        SharedPreferences prefs = SharedPrefs.getCallSnoozePrefs(context);

        // The stored set is copied first, because the set returned by getStringSet must not be
        // modified in place.
        Set<String> set = new HashSet<>(prefs.getStringSet("firedContactIds", new HashSet<String>()));

        set.remove(String.valueOf(contactId));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("firedContactIds", set);
        // commit writes synchronously, so a later read in the same process sees the removal.
        editor.commit();
    }

    public static void clearFiredContactIds(Context context) {
        SharedPreferences prefs = SharedPrefs.getCallSnoozePrefs(context);

        SharedPreferences.Editor editor = prefs.edit();

        // Removing the key makes later reads fall back to an empty set.
        editor.remove("firedContactIds");

        editor.commit();
    }

    public static void dismissBySwipe(Context context, String number) {
        GetContactInfoDo getContactInfoDo = lookupContact(context, number);

        int removedFromDB = 0;

        if (getContactInfoDo != null) {

            // Only automatic rows (type 2 or 3) are removed by a swipe, so manual snoozes survive it.
            removedFromDB = ContentDeleter.deleteByContactAndType(context, getContactInfoDo.getContactId(), 2)
                    + ContentDeleter.deleteByContactAndType(context, getContactInfoDo.getContactId(), 3);
        }

        // A positive count is only possible when a contact was found, so getContactInfoDo has a
        // value below.
        if (removedFromDB > 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("Call Snooze tile swipe removed: " + number + " name: " + getContactInfoDo.getName());
            }

            cancelAlarm(context, getContactInfoDo.getContactId());
            // The contact is taken out of the fired-id set as well as losing its alarm.
            removeFiredContactId(context, getContactInfoDo.getContactId());

            //track the event
            trackEvent("SS: Alert auto dismiss by missed call swiped", context);

            saveSnoozedContactId(context, -1);
        }
    }

    /**
     * Read by isLastSavedUser; both the manual and the automatic path overwrite it.
     */
    private static void saveResponseTime(Context context, long notificationTime) {

        SharedPreferences callSnoozePrefs = SharedPrefs.getCallSnoozePrefs(context);
        SharedPreferences.Editor editor = callSnoozePrefs.edit();
        editor.putLong("lastTimeOfResponseSaved", notificationTime);
        editor.commit();

    }

    /**
     * Read by isLastSavedUser; snoozeNumber stores the contact id, and the dismiss paths store -1.
     */
    private static void saveSnoozedContactId(Context context, long contactId) {

        SharedPreferences callSnoozePrefs = SharedPrefs.getCallSnoozePrefs(context);

        SharedPreferences.Editor editor = callSnoozePrefs.edit();

        editor.putLong("lastContactIdUserSnoozeSaved", contactId);

        editor.commit();

    }

    /**
     * Master switch for automatic snoozes; it is off unless the key was saved as true.
     */
    private static boolean isSnoozeEnabled(Context context) {

        SharedPreferences callSnoozePrefs = SharedPrefs.getCallSnoozePrefs(context);
        return callSnoozePrefs.getBoolean("isCallSnoozeEnable", false);

    }

    /**
     * Defaults to on when the key was never saved, unlike the master switch.
     */
    public static boolean isAutomaticEnabled(Context context) {

        SharedPreferences callSnoozePrefs = SharedPrefs.getCallSnoozePrefs(context);
        return callSnoozePrefs.getBoolean("isAutomaticEnable", true);

    }

    public static boolean isSnoozeFeatureOn(Context context) {
        // Reads the same key name as isSnoozeEnabled, but through SignalsHelper rather than the
        // call-snooze preferences.
        return SignalsHelper.getSettingBoolean(context, "isCallSnoozeEnable", false);
    }

    public static boolean isManualEnabled(Context context) {

        // Off unless the key was saved as true.
        SharedPreferences callSnoozePrefs = SharedPrefs.getCallSnoozePrefs(context);
        return callSnoozePrefs.getBoolean("isManualEnable", false);

    }

    /**
     * Acts only once: it deletes bulletins for event 9, sets isWelcomeTileRemoved and logs the
     * removal. Later calls see the flag and do nothing.
     */
    public static void showWelcomeTile(Context context) {
        SharedPreferences callSnoozePrefs = SharedPrefs.getCallSnoozePrefs(context);
        boolean alreadyRemoved = callSnoozePrefs.getBoolean("isWelcomeTileRemoved", false);

        if (!alreadyRemoved) {

            ContentDeleter.deleteBulletinsByEvent(context, 9);

            SharedPreferences.Editor editor = callSnoozePrefs.edit();
            editor.putBoolean("isWelcomeTileRemoved", true);
            editor.commit();

            AnalyticsTracker analyticsTracker = new AnalyticsTracker();
            analyticsTracker.startSession(context);
            HashMap<String, String> eventAttributes = new HashMap<String, String>();
            eventAttributes.put("Action", "auto remove");
            analyticsTracker.logEventWithParams(context, "SS: Welcome tile", eventAttributes);
            analyticsTracker.endSession(context);
        }
    }

}
