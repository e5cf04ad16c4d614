package com.ralrarix.notification;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.ralrarix.dataobject.GetContactInfoDo;
import com.ralrarix.dataobject.NotificationDO;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.widget.NotificationLoader;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.json.JSONArray;

/**
 * Build and select which notification is the most important one to show based on the given minutes and the time of the day
 *
 */
public class NotificationSelector {
    private final Logger logger = Logger.getLogger(NotificationSelector.class);
    /**
     * Values stored under typeKey:
     * 1 Birthday
     * 2 CallMissed
     * 3 CallReturn
     * 4 Time Reminder
     * 5 CPA
     */
    public short typeKey = 0;
    /**
     * typeKey to countKey are the keys 0-3 of every returned SparseIntArray, and readers must use
     * the same values. Being public and non-final, they can differ per instance.
     */
    public short subHeaderKey = 1;
    public short iconKey = 2;
    public short countKey = 3;

    private Context context;
    private String headline;
    /**
     * Summary text, only set through setSummary
     */
    private String summary;
    private String time;
    private String contents;
    private boolean persistShow;
    /**
     * Whether several notifications are shown as one group */
    private boolean grouped;
    /**
     * Total count of notifications from the last load
     */
    private int notificationCount;
    /**
     * Minutes passed to buildForMinutes, used as threshold for the call sections
     */
    private int minutes;



    public NotificationSelector(Context context) {

        this.context = context;
        persistShow = SignalsHelper.getSettingBoolean(context, "IsNotificationPersistShow", true);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    /**
     * Loads the notifications for the given minutes and builds a SparseIntArray for the section
     * to show, or null if the notifications could not be loaded */
    public SparseIntArray buildForMinutes(int minutes) {
        if (logger.isDebugEnabled()) {
            logger.debug("Get T Minutes: " + minutes);
        }
        this.minutes = minutes;
        NotificationSelector notificationSelector = this;
        SparseIntArray retVal = null;
        NotificationLoader notificationLoader = new NotificationLoader();
        List<NotificationDO> notifications = notificationLoader.getNotifications(context);
        // Time reminders are only ever counted from this time-slot list; every other section reads
        // the full list.
        List<NotificationDO> notificationsInRange = notificationLoader.getNotificationsInTimeSlot(this.context, String.valueOf(minutes));

        if ((notifications != null) && (notificationsInRange != null)) {
            // The count is the sum of both list sizes and is set before any section is chosen, so
            // it holds even when nothing is selected. If either list is null, the count from the
            // previous load stays.
            notificationSelector.setNotificationCount(notifications.size() + notificationsInRange.size());
            retVal = notificationSelector.chooseForCurrentTime(notifications, notificationsInRange);
        }
        return retVal;
    }

    /**
     * Pick a notification based on the current time of day
     *
     * @return
     */
    private SparseIntArray chooseForCurrentTime(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {

        // Get current time of day - this will be used to switch between various scenarios
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.getDefault());
        // "HHmm" turns the clock into one number, e.g. 09:05 becomes "0905" and parses to 905, so
        // every slot below compares hour*100+minute.
        String strDate = sdf.format(new Date());
        // Map the time to an integer for easy selection
        int hour = Integer.parseInt(strDate);

        if (logger.isDebugEnabled()) {
            logger.debug("Notification Message: Current time was: " + hour + " and is status enabled: " + persistShow);

        }
        // persistShow is read once in the constructor, so a changed setting only takes effect for
        // a new selector.
        return persistShow ? selectForTime(notifications, notificationsInRange, hour) : selectFallbackForTime(notifications, notificationsInRange, hour);

    }

    /**
     * Select the appropriate notification when the persistent notification setting is on.
     * Outside of the listed timeslots nothing is shown.
     * @param notifications
     * @param notificationsInRange
     * @param hour
     * @return
     */
    public SparseIntArray selectForTime(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange, int hour) {

        SparseIntArray sparseIntArray = null;

        /**
         * Timeslot 08:30 - 09:29: only a birthday
         */
        if (hour >= 830 && hour < 930) {
            sparseIntArray = birthdayOnly(notifications, notificationsInRange);
        }
        /**
         * Timeslot 09:30 - 10:59: TR, then CallMissed, then CallReturn
         */
        else if (hour >= 930 && hour < 1100) {
            sparseIntArray = tryTimeThenMissedThenReturn(notifications, notificationsInRange);
        }
        /**
         * Timeslot 13:30 - 17:59: CallReturn if minutes are at least 10, else CallMissed
         */
        else if (hour >= 1330 && hour < 1800) {
            sparseIntArray = pickCallsAfternoon(notifications, notificationsInRange);
        }
        /**
         * Timeslot 18:00 - 19:59: TR, then the calls as in the afternoon
         */
        else if (hour >= 1800 && hour < 2000) {
            sparseIntArray = tryTimeThenCallsEvening(notifications, notificationsInRange);
        }
        /**
         * Timeslot 22:00 - 22:59: only a TR
         */
        else if (hour >= 2200 && hour < 2300) {
            sparseIntArray = timeReminderOnly(notifications, notificationsInRange);
        }
        // Any time outside the listed slots returns null, e.g. 07:00, 12:00, 21:00 or 23:30.
        return sparseIntArray;
    }

    /**
     * Select the appropriate notification when the persistent notification setting is off
     * @param notifications
     * @param notificationsInRange
     * @param hour
     * @return
     */
    public SparseIntArray selectFallbackForTime(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange, int hour) {

        SparseIntArray sparseIntArray = null;

        /**
         * Timeslot 1: 00:00 - 05:29
         * In this timeslot, if there is a TimeReminder:TR, it is shown, If not check for CPA
         */
        if (hour >= 0000 && hour < 530) {
            sparseIntArray = tryTimeReminderThenCpa(notifications, notificationsInRange);
        }
        /**
         * Timeslot 2: 05:30 - 08:28
         * In this timeslot only a CPA is shown
         */
        else if (hour >= 530 && hour < 829) {
            sparseIntArray = cpaOnly(notifications, notificationsInRange);
        }
        /**
         * Timeslot 3: 09:30 - 10:59
         * In this timeslot a Birthday is shown, else a TR, else a CPA,
         * else a CallMissed, else a CallReturn
         */
        else if (hour >= 930 && hour < 1100) {

            sparseIntArray = pickByPriority(notifications, notificationsInRange);
        }
        /**
         * Timeslot 4: 11:00 - 13:29
         * TR, then CPA, then CallReturn if minutes are above 10
         */
        else if (hour >= 1100 && hour < 1330) {
            sparseIntArray = tryCpaThenCallReturn(notifications, notificationsInRange);
        }
        /**
         * Timeslot 5: 13:30 - 17:59
         * In this timeslot a TR is shown, else a CallReturn if minutes are at least 10,
         * else a CallMissed if minutes are below 10
         */
        else if (hour >= 1330 && hour < 1800) {

            sparseIntArray = tryTimeThenCallsAfternoon(notifications, notificationsInRange);


        }
        /**
         * Timeslot 6: 18:00 - 19:59
         * In this timeslot a CPA is shown, else a TR, else the calls
         * as in the afternoon
         */
        else if (hour >= 1800 && hour < 2000) {
            sparseIntArray = tryCpaThenTimeThenCalls(notifications, notificationsInRange);
        }
        /**
         * Timeslot 7: 20:00 - 22:59
         *
         * Try to show a TR, if not show a CPA
         */
        else if (hour >= 2000 && hour < 2300) {
            sparseIntArray = tryTimeThenCpa(notifications, notificationsInRange);
        }
        /**
         * Any other time: try to show a CPA contact, else a TR
         */
        else {
            // This else also catches 08:29 - 09:29 and 23:00 - 23:59, which no slot above covers,
            // so those times try a CPA and then a TR.
            sparseIntArray = tryCpaThenTime(notifications, notificationsInRange);
        }
        return sparseIntArray;
    }

    private SparseIntArray tryTimeReminderThenCpa(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        SparseIntArray sparseIntArray = buildTimeReminderSection(notificationsInRange);
        // Falls back to a CPA only when the slot list holds no time reminder.
        sparseIntArray = (sparseIntArray == null) ? buildCpaSection(notifications) : sparseIntArray;
        return sparseIntArray;
    }

    private SparseIntArray cpaOnly(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        SparseIntArray sparseIntArray;
        sparseIntArray = buildCpaSection(notifications);
        return sparseIntArray;
    }

    /**
     * In late morning we prioritize birthday greetings,
     * TR, CPA, then CallMissed over CallReturn
     *
     * @param notifications
     * @param notificationsInRange
     * @return
     */
    private SparseIntArray pickByPriority(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {

        SparseIntArray sparseIntArray;
        // Each section is tried only if the one before returned null. The first non-null section
        // wins, and its headline, time and grouping are the ones left on this selector.
        sparseIntArray = buildBirthdaySection(notifications);
        if (sparseIntArray == null) {
            sparseIntArray = buildTimeReminderSection(notificationsInRange);
            if (sparseIntArray == null) {
                sparseIntArray = buildCpaSection(notifications);
                if (sparseIntArray == null) {
                    sparseIntArray = buildCallMissedSection(notifications);
                    if (sparseIntArray == null) {
                        sparseIntArray = buildCallReturnSection(notifications);
                    }
                }
            }
        }
        return sparseIntArray;
    }

    /**
     * In mid day we prioritize TR, CPA and CallReturn, the latter only if minutes are above 10
     *
     * @param notifications
     * @param notificationsInRange
     * @return
     */
    private SparseIntArray tryCpaThenCallReturn(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        SparseIntArray sparseIntArray;
        sparseIntArray = buildTimeReminderSection(notificationsInRange);

        if (sparseIntArray == null) {
            sparseIntArray = buildCpaSection(notifications);
            // Minutes must be strictly above 10 here, unlike the afternoon and evening sections,
            // which use >= 10, so exactly 10 gives no CallReturn in this slot.
            if (sparseIntArray == null && minutes > 10) {
                sparseIntArray = buildCallReturnSection(notifications);
            }
        }

        return sparseIntArray;
    }

    private SparseIntArray tryTimeThenCallsAfternoon(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {

        SparseIntArray sparseIntArray;
        sparseIntArray = buildTimeReminderSection(notificationsInRange);
        if (sparseIntArray == null) {
            // With minutes >= 10 only CallReturn is tried, and if there is none the result is
            // null, because CallMissed is only tried when minutes < 10.
            if (minutes >= 10) {
                sparseIntArray = buildCallReturnSection(notifications);
                if (sparseIntArray != null) {
                        return sparseIntArray;
                }
            }
            if (minutes < 10) {
                sparseIntArray = buildCallMissedSection(notifications);
            }
        }
        return sparseIntArray;
    }

    private SparseIntArray tryCpaThenTimeThenCalls(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        SparseIntArray sparseIntArray;
        sparseIntArray = buildCpaSection(notifications);
        if (sparseIntArray == null) {
            sparseIntArray = buildTimeReminderSection(notificationsInRange);
            if (sparseIntArray == null) {
                // Same minutes rule as tryTimeThenCallsAfternoon: with minutes >= 10 and no
                // CallReturn the result is null.
                if (minutes >= 10) {
                    sparseIntArray = buildCallReturnSection(notifications);
                    if (sparseIntArray != null) {
                        return sparseIntArray;
                    }
                }
                if (minutes < 10) {
                    sparseIntArray = buildCallMissedSection(notifications);
                }
            }
        }
        return sparseIntArray;
    }

    private SparseIntArray tryTimeThenCpa(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        SparseIntArray sparseIntArray = buildTimeReminderSection(notificationsInRange);
        sparseIntArray = (sparseIntArray == null) ? buildCpaSection(notifications) : sparseIntArray;
        return sparseIntArray;
    }


    private SparseIntArray tryCpaThenTime(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        SparseIntArray sparseIntArray = buildCpaSection(notifications);
        sparseIntArray = (sparseIntArray == null) ? buildTimeReminderSection(notificationsInRange) : sparseIntArray;
        return sparseIntArray;
    }

    private SparseIntArray birthdayOnly(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        return buildBirthdaySection(notifications);
    }

    private SparseIntArray tryTimeThenMissedThenReturn(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        SparseIntArray sparseIntArray;
        sparseIntArray = buildTimeReminderSection(notificationsInRange);
        if (sparseIntArray == null) {
            sparseIntArray = buildCallMissedSection(notifications);
            if (sparseIntArray == null) {
                sparseIntArray = buildCallReturnSection(notifications);
            }
        }
        return sparseIntArray;
    }


    private SparseIntArray pickCallsAfternoon(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {

        SparseIntArray sparseIntArray;
        SparseIntArray retVal = null;
        // With minutes >= 10 and no CallReturn this returns null; CallMissed is only tried when
        // minutes < 10.
        if (minutes >= 10) {
            sparseIntArray = buildCallReturnSection(notifications);
            if (sparseIntArray != null) {
                return sparseIntArray;
            }
        }
        if (minutes < 10) {
            sparseIntArray = buildCallMissedSection(notifications);
            retVal = sparseIntArray;
        }
        return retVal;
    }

    private SparseIntArray tryTimeThenCallsEvening(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        SparseIntArray sparseIntArray;
        sparseIntArray = buildTimeReminderSection(notificationsInRange);
        if (sparseIntArray == null) {
            // Same minutes rule as pickCallsAfternoon, applied only when there is no TR.
            if (minutes >= 10) {
                sparseIntArray = buildCallReturnSection(notifications);
                if (sparseIntArray != null) {
                    return sparseIntArray;
                }
            }
            if (minutes < 10) {
                sparseIntArray = buildCallMissedSection(notifications);
            }
        }
        return sparseIntArray;
    }

    private SparseIntArray timeReminderOnly(List<NotificationDO> notifications, List<NotificationDO> notificationsInRange) {
        return buildTimeReminderSection(notificationsInRange);
    }




    /*
    * Five notification types are currently supported->
    * setDbType, setEventType, setType
    * */

    /**
     * Birthday
     *
     * @return birthdayNotification
     */
    private NotificationDO birthdayTemplate() {
        NotificationDO birthdayNotification = new NotificationDO();
        birthdayNotification.setDbType(1);
        birthdayNotification.setEventType(1);
        birthdayNotification.setType(1);
        return birthdayNotification;
    }

    /**
     * CallMissed
     *
     * @return missedCallNotification
     */
    private NotificationDO missedCallTemplate() {
        NotificationDO missedCallNotification = new NotificationDO();
        missedCallNotification.setDbType(1);
        missedCallNotification.setEventType(1);
        missedCallNotification.setType(3);
        return missedCallNotification;
    }

    /**
     * CallReturn
     *
     * @return returnCallNotification
     */
    private NotificationDO callReturnTemplate() {
        NotificationDO returnCallNotification = new NotificationDO();
        returnCallNotification.setDbType(1);
        returnCallNotification.setEventType(2);
        returnCallNotification.setType(3);

        return returnCallNotification;
    }

    /**
     * Time Reminder
     *
     * @return timeReminderNotification
     */
    private NotificationDO timeReminderTemplate() {
        NotificationDO timeReminderNotification = new NotificationDO();
        timeReminderNotification.setDbType(2);
        timeReminderNotification.setEventType(0);
        timeReminderNotification.setType(1);

        return timeReminderNotification;
    }

    /**
     * CPA
     *
     * @return cpaNotification
     */
    private NotificationDO cpaTemplate() {
        NotificationDO cpaNotification = new NotificationDO();
        cpaNotification.setDbType(1);
        cpaNotification.setEventType(1);
        cpaNotification.setType(10);

        return cpaNotification;
    }

    /**
     * Builds the birthday section of the notification
     *
     * @param notifications
     * @return
     */
    private SparseIntArray buildBirthdaySection(List<NotificationDO> notifications) {

        SparseIntArray sparseIntArray = new SparseIntArray();
        NotificationDO birthdayNotification = birthdayTemplate();
        // Collections.frequency and indexOf compare with NotificationDO.equals, so what counts as
        // a match depends on how equals treats the db type, event type and type set on the
        // template.
        int notificationCount = Collections.frequency(notifications, birthdayNotification);
        /**
         *
         * Fill up all the mandatory fields in the array for the notification section we are about
         * to create
         *
         * Decide what to show:
         *
         * 1. Show a single birthday
         * 2. Show the number of birthdays, with the names joined as contents
         */
        sparseIntArray.put(this.typeKey, 1);
        /**
         * How many birthday notifications are applicable in this section
         */
        sparseIntArray.put(this.countKey, notificationCount);
        sparseIntArray.put(this.iconKey, R.drawable.notification_bar_birthday);

        switch (notificationCount) {
            case 0:
                // With no match the section is null and no headline, time or grouping is set, so
                // the fallback section a caller tries next sets them instead.
                sparseIntArray = null;
                break;
            /**
             * Use wish as a verb we use the contact associated with the birthday
             * greeting
             */
            case 1:
                sparseIntArray.put(this.subHeaderKey, R.string.birthdayToday);
                // indexOf returns the first entry equal to the template. With a count of 1 that
                // entry exists, so get(index) never receives -1.
                int index = notifications.indexOf(birthdayNotification);
                NotificationDO birthdayNotification1 = notifications.get(index);
                // The headline is the wish string, a space, then the whole content of the entry.
                setHeadline(wishText(birthdayNotification1.getContent()));
                setGrouped(false);
                break;
            /**
             * Use the phrase: mutiple birthdays celebration as a noun
             */
            default:
                sparseIntArray.put(this.subHeaderKey, R.string.silentNotificationSubHeaderMultipleWishBday);
                // e.g. 3 birthdays give "3 " followed by the multiple-birthday string.
                setHeadline(multipleBirthdaysText(notificationCount));
                String contents = joinContentsByTypeAndEvent(notifications, 1, 1);
                setContents(contents);
                setGrouped(true);
                break;
        }
        return sparseIntArray;
    }

    /**
     * Builds the time reminder section of the notification
     *
     * @param notifications
     * @return
     */
    private SparseIntArray buildTimeReminderSection(List<NotificationDO> notifications) {

        SparseIntArray sparseIntArray = new SparseIntArray();
        NotificationDO timeReminderNotification = timeReminderTemplate();
        // Only entries from the time-slot list reach this method, see buildForMinutes.
        int notificationCount = Collections.frequency(notifications, timeReminderNotification);
        sparseIntArray.put(this.typeKey, 4);
        /**
         * How many time reminder notifications are applicable in this section
         */
        sparseIntArray.put(this.countKey, notificationCount);
        sparseIntArray.put(this.iconKey, R.drawable.notification_bar_time);

        switch (notificationCount) {
            case 0:
                sparseIntArray = null;
                break;
            case 1:
                int index = notifications.indexOf(timeReminderNotification);
                NotificationDO timeReminderNotification1 = notifications.get(index);
                setHeadline(timeReminderNotification1.getContent());
                sparseIntArray.put(this.subHeaderKey, R.string.silentNotificationSubHeaderTimeReminder);
                setTime(timeReminderNotification1.getTimeOfCall());
                setGrouped(false);
                break;
            default:
                setHeadline(this.context.getString(R.string.silentNotificationHeaderMutipleTimeReminder));
                sparseIntArray.put(this.subHeaderKey, R.string.silentNotificationSubHeaderMutipleTimeReminder);
                // With several reminders no single time applies, so the time is cleared. The
                // section is still not marked as grouped.
                setTime("");
                setGrouped(false);
                break;

        }
        return sparseIntArray;
    }

    /**
     * Builds the CallReturn activity section of the notification, only
     * applicable if there is at least one call return notification.
     *
     * @param notifications
     * @return
     */
    private SparseIntArray buildCallReturnSection(List<NotificationDO> notifications) {
        SparseIntArray sparseIntArray = new SparseIntArray();
        int index;
        NotificationDO returnCallNotification = callReturnTemplate();
        int notificationCount = Collections.frequency(notifications, returnCallNotification);
        /**
         *
         * Fill up all the mandatory fields in the array for the notification section we are about
         * to create
         *
         * Decide what to show:
         *
         * 1. Show a single returnCallNotification
         * 2. Show the call return entries grouped, with the names joined as contents
         */
        sparseIntArray.put(this.typeKey, 3);
        /**
         * How many call return notifications are applicable in this section
         */
        sparseIntArray.put(this.countKey, notificationCount);
        sparseIntArray.put(this.iconKey, R.drawable.notification_bar_call_return);
        switch (notificationCount) {
            case 0:
                sparseIntArray = null;
                break;

            /**
             * Use text from template
             */
            case 1:
                sparseIntArray.put(this.subHeaderKey, R.string.silentNotificationSubHeaderCallReturn);
                index = notifications.indexOf(returnCallNotification);
                NotificationDO callReturnNotification = notifications.get(index);
                setHeadline(callReturnText(callReturnNotification.getContent()));
                // timeOfCall is read as epoch milliseconds. A non-numeric value throws
                // NumberFormatException out of this method.
                setTime(timeAgo(this.context, notifications.get(index).getTimeOfCall()));
                setGrouped(false);
                break;

            default:
                sparseIntArray.put(this.subHeaderKey, R.string.silentNotificationSubHeaderCallReturn);
                setHeadline(this.context.getString(R.string.silentNotificationHeaderMultipleCallReturn));
                setGrouped(true);
                String contents = joinContentsByTypeAndEvent(notifications, 3, 2);
                setContents(contents);
                break;
        }
        return sparseIntArray;
    }

    /**
     * Builds the CallMissed activity section of the notification, only
     * applicable if there is at least one missed call notification.
     *
     * @param notifications
     * @return
     */
    private SparseIntArray buildCallMissedSection(List<NotificationDO> notifications) {
        SparseIntArray sparseIntArray = new SparseIntArray();
        int index;
        NotificationDO missedCallNotification = missedCallTemplate();
        int notificationCount = Collections.frequency(notifications, missedCallNotification);
        /**
         *
         * Fill up all the mandatory fields in the array for the notification section we are about
         * to create
         *
         * Decide what to show:
         *
         * 1. Show a single missedCallNotification
         * 2. Show the number of missed calls, with the names joined as contents
         */
        sparseIntArray.put(this.typeKey, 2);
        /**
         * How many missed call notifications are applicable in this section
         */
        sparseIntArray.put(this.countKey, notificationCount);
        sparseIntArray.put(this.iconKey, R.drawable.notification_bar_call_missed);
        switch (notificationCount) {
            case 0:
                sparseIntArray = null;
                break;
            /**
             * Use text from template
             */
            case 1:
                sparseIntArray.put(this.subHeaderKey, R.string.silentNotificationSubHeaderCallMissed);
                index = notifications.indexOf(missedCallNotification);
                NotificationDO callMissedNotification = notifications.get(index);
                setHeadline(missedCallText(callMissedNotification.getContent()));
                setTime(timeAgo(this.context, notifications.get(index).getTimeOfCall()));
                setGrouped(false);
                break;
            default:
                sparseIntArray.put(this.subHeaderKey, R.string.silentNotificationSubHeaderMultipleCallMissed);
                setHeadline(multipleMissedCallsText(notificationCount));
                setGrouped(true);
                String contents = joinContentsByTypeAndEvent(notifications, 3, 1);
                setContents(contents);
                break;
        }
        return sparseIntArray;
    }

    /**
     * Builds the CPA activity section of the notification, only
     * applicable if there is at least one CPA notification
     * <p/>
     * Heading. This varies depending on the number of persons in the content:
     * 1. Only 1 person - just name
     * 2. Other case - name and 1 or 2 other people
     *
     * @param notifications
     * @return
     */
    private SparseIntArray buildCpaSection(List<NotificationDO> notifications) {
        SparseIntArray sparseIntArray = new SparseIntArray();
        int index;
        NotificationDO callMissedNotification = cpaTemplate();
        // Only the first matching CPA entry is used. The count stored below is always 1, however
        // many entries match.
        int notificationCount = Collections.frequency(notifications, callMissedNotification);
        if (notificationCount == 0) {
            sparseIntArray = null;
        } else {
            index = notifications.indexOf(callMissedNotification);
            sparseIntArray.put(this.typeKey, 5);
            sparseIntArray.put(this.countKey, 1);
            sparseIntArray.put(this.iconKey, R.drawable.notification_bar_cpa);
            sparseIntArray.put(this.subHeaderKey, R.string.silentNotificationHeaderCPASubHeading);
            setGrouped(false);
            NotificationDO cpaNotification = notifications.get(index);
            Gson gson = new Gson();
            try {
                // The entry content is a JSON array of contacts. Its first element gives the name
                // and its length picks the headline form.
                JSONArray jsonArray = new JSONArray(cpaNotification.getContent());
                int arrayLength = jsonArray.length();
                String person = jsonArray.getJSONObject(0).toString();
                GetContactInfoDo contactInfoDo = gson.fromJson(person, GetContactInfoDo.class);
                String name = contactInfoDo.getName();
                if (this.logger.isDebugEnabled()) {
                    this.logger.debug("Cpa notification name: " + name + " count: " + index);
                }
                // e.g. length 1 gives just the name, length 2 gives "name and 1 <suffix>", and
                // length 5 still gives "name and 2 <suffix>".
                switch (arrayLength) {
                    /**
                     * Single CPA
                     */
                    case 1:
                        setHeadline(name);
                        break;
                    /**
                     * Two CPAs
                     */
                    case 2:
                        String clause = name + " " + this.context.getString(R.string.and) + " " + 1 + " " + this.context.getString(R.string.cpaWidgetHeadingSufixPerson);
                        setHeadline(clause);
                        break;
                    /**
                     * Three or more CPAs
                     */
                    default:
                        String clause2 = name + " " + this.context.getString(R.string.and) + " " + 2 + " " + this.context.getString(R.string.cpaWidgetHeadingSufixPerson);
                        setHeadline(clause2);
                        break;
                }

            } catch (Exception ex) {
                // no CPA section is built if the content cannot be parsed
                this.logger.error("Cpa notification content could not be parsed", ex);
                sparseIntArray = null;
            }
        }
        return sparseIntArray;
    }

    private String wishText(String name) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.context.getString(R.string.wish));
        builder.append(" ");
        builder.append(name);
        return builder.toString();
    }


    /**
     * Builds the phrase: Mutiple birthdays celebration
     *
     * @param notificationCount
     * @return
     */
    private String multipleBirthdaysText(int notificationCount) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(notificationCount);
        stringBuilder.append(" ");
        stringBuilder.append(this.context.getString(R.string.silentNotificationHeaderMultipleWishBday));
        return stringBuilder.toString();
    }

    /**
     * Builds the phrase: Mutiple missed calls
     *
     * @param notificationCount
     * @return
     */
    private String multipleMissedCallsText(int notificationCount) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(notificationCount);
        stringBuilder.append(" ");
        stringBuilder.append(this.context.getString(R.string.silentNotificationHeaderMultipleCallMissed));
        return stringBuilder.toString();
    }

    /**
     * Builds the phrase: Missed call from &lt;first word of the content&gt;
     *
     * @param content
     * @return
     */
    private String missedCallText(String content) {
        // Only the first space-separated word of the content follows the header, e.g. content "A
        // B" gives "<header> A". A null content throws.
        String[] tokens = content.split(" ");
        String name = tokens[0];
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.context.getString(R.string.silentNotificationHeaderCallMissed));
        stringBuilder.append(" ");
        stringBuilder.append(name);
        return stringBuilder.toString();
    }

    private String callReturnText(String content) {
        // Same rule as missedCallText: only the first word of the content is kept.
        String[] tokens = content.split(" ");
        String name = tokens[0];
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.context.getString(R.string.silentNotificationHeaderCallReturn));
        stringBuilder.append(" ");
        stringBuilder.append(name);
        return stringBuilder.toString();
    }

    /**
     * Creates the ending text body for the notification, including comma seperated names or events
     *
     * @param notifications
     * @return
     */
    private String joinContentsByTypeAndEvent(List<NotificationDO> notifications, int dbType, int eventType) {
        // Returns null when no entry matches, and the caller stores that null as the contents.
        String stringBuilder = null;

        for (int i = 0; i < notifications.size(); i++) {
            if ((notifications.get(i).getType() == dbType) && (notifications.get(i).getEventType() == eventType)) {
                if (stringBuilder == null) {
                    stringBuilder = notifications.get(i).getContent();
                } else {
                    stringBuilder = stringBuilder + ", " + notifications.get(i).getContent();
                }
            }
        }
        return stringBuilder;
    }

    private static String timeAgo(Context context, String timeOfCall) {
        long currentTime = System.currentTimeMillis();
        // e.g. a call 90 minutes ago gives 90, which lands in the one-hour text. Exactly 45 also
        // does.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(currentTime - Long.parseLong(timeOfCall));
        String retVal;
        // Ranges in minutes: under 45 shows the number itself, 45-119 is about an hour, 120-1439
        // is under a day, 1440-2879 is under two days, and anything older falls to the last text.
        if (minutes < 45) {
            retVal = minutes + " " + context.getString(R.string.minsBack);
        } else if ((minutes >= 45) && (minutes < 120)) {
            retVal = context.getString(R.string.oneHourBack);
        } else if ((minutes >= 120) && (minutes < 1440)) {
            retVal = context.getString(R.string.fewHoursBack);
        } else if ((minutes >= 1440) && (minutes < 2880)) {
            retVal = context.getString(R.string.yesterday);
        } else {
            retVal = context.getString(R.string.fewDaysBack);
        }
        return retVal;
    }


}
