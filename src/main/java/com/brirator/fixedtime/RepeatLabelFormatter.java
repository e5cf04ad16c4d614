/*
 * Builds readable schedule labels for a timed event, such as a "today" label with the time and its
 * repeat pattern. The constructor captures the current time once and preformats today's and the
 * event's day-month strings, so every later comparison uses that one snapshot. buildSummary picks
 * a one-off, weekday-based or monthly description from fixedRepetitionFilter. buildShortSummary
 * does the same without the today and future distinctions. Both return null for filter values
 * other than 0, 1 and 2.
 */
package com.brirator.fixedtime;

import android.content.Context;
import android.text.format.DateFormat;

import com.brirator.R;

import java.text.SimpleDateFormat;

public class RepeatLabelFormatter {

    private SimpleDateFormat dateFormat;
    /**
     * Uses "H:mm" when the device is set to 24-hour time and "h:mm a" otherwise, so 21:30 shows as
     * "21:30" or "9:30 PM".
     */
    private SimpleDateFormat timeFormat;

    private String eventDate;
    private String todayDate;

    private long nowMillis;
    private long eventMillis;
    private Context context;

    public RepeatLabelFormatter(Context context, long eventMillis) {
        this.nowMillis = System.currentTimeMillis();
        this.context = context;

        initFormats(context);

        this.eventMillis = eventMillis;
        // Day and month only ("d MMM"), so "today" means the same day and month string, for
        // example "5 Mar".
        this.eventDate = dateFormat.format(this.eventMillis);
        this.todayDate = dateFormat.format(nowMillis);
    }

    public String buildSummary(int fixedRepetitionFilter, int weekRepetitionFilter, int monthlyRepetitionFilter) {

        String summary = null;
        switch (fixedRepetitionFilter) {
            case 0:
                summary = describeDay(nowMillis, eventMillis, eventDate, todayDate);
                break;
            case 1:
                summary = describeWeekdays(nowMillis, eventMillis, eventDate, todayDate, weekRepetitionFilter, monthlyRepetitionFilter);
                break;
            case 2:
                summary = describeMonthly(nowMillis, eventMillis, eventDate, todayDate, monthlyRepetitionFilter);
                break;
        }

        return summary;
    }

    private void initFormats(Context context) {
        dateFormat = new SimpleDateFormat("d MMM");
        if (DateFormat.is24HourFormat(context)) {
            timeFormat = new SimpleDateFormat("H:mm");
        } else {
            timeFormat = new SimpleDateFormat("h:mm a");
        }
    }

    private String describeWeekdays(long nowMillis, long eventMillis, String eventDate, String todayDate, int weekRepetitionFilter, int monthlyRepetitionFilter) {
        String summary = null;
        // Three cases apply in order: the event is today; the event is in the future and
        // monthlyRepetitionFilter is not 3; or neither, which gives the open-ended "repeats every"
        // form.
        if (todayDate.equals(eventDate)) {
            summary = context.getString(R.string.today) + ", " + timeFormat.format(eventMillis) + ", " + context.getString(R.string.repeats) + " " + repeatName(weekRepetitionFilter, eventMillis, false);

        } else if (eventMillis - nowMillis > 0 && monthlyRepetitionFilter != 3) {

            String repeatName = repeatName(weekRepetitionFilter, eventMillis, false);
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");

            // Only the weekly label adds the weekday name. For example, a mask of 2 for an event
            // on a future Tuesday at 9:30 in 24-hour mode gives eventDate, "Tuesday", "9:30", then
            // the repeats string and weekly.
            if (repeatName.equals(context.getString(R.string.weekly))) {
                summary = eventDate + ", " + dateFormat.format(eventMillis) + ", " + timeFormat.format(eventMillis) + ", " + context.getString(R.string.repeats) + " " + repeatName;
            } else {
                summary = eventDate + ", " + timeFormat.format(eventMillis) + ", " + context.getString(R.string.repeats) + " " + repeatName;
            }

        } else {

            // Past events, and events with monthlyRepetitionFilter 3, use the noun form. For
            // example, mask 127 gives repeatsEvery, then the day string, then the time.
            String repeatName = repeatName(weekRepetitionFilter, eventMillis, true);
            summary = context.getString(R.string.repeatsEvery) + " " + repeatName + ", " + timeFormat.format(eventMillis);
        }

        return summary;
    }

    private String describeDay(long nowMillis, long eventMillis, String eventDate, String todayDate) {

        String summary = null;
        if (todayDate.equals(eventDate)) {
            summary = context.getString(R.string.today) + ", " + timeFormat.format(eventMillis);
        } else {
            summary = eventDate + ", " + timeFormat.format(eventMillis);
        }
        return summary;

    }

    private String repeatName(int weekRepetitionFilter, long eventMillis, boolean summary) {

        // 127 = all seven days, 31 = Monday to Friday
        String repeatName = null;
        // Any mask other than 127 or 31, including 0, falls to the last branch. There the summary
        // flag picks between the event's own weekday name and the weekly string.
        if (weekRepetitionFilter == 127) {
            if (summary) {
                repeatName = context.getString(R.string.day);
            } else {
                repeatName = context.getString(R.string.daily);
            }
        } else if (weekRepetitionFilter == 31) {
            repeatName = context.getString(R.string.monfri);
        } else {
            if (summary) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
                repeatName = dateFormat.format(eventMillis);
            } else {
                repeatName = context.getString(R.string.weekly);
            }

        }
        return repeatName;
    }

    private String describeMonthly(long nowMillis, long eventMillis, String eventDate, String todayDate, int monthlyRepetitionFilter) {

        String summary = null;
        if (todayDate.equals(eventDate)) {
            summary = context.getString(R.string.today) + ", " + timeFormat.format(eventMillis) + ", " + context.getString(R.string.monthly);
        } else if (eventMillis - nowMillis > 0 && monthlyRepetitionFilter != 3) {

            summary = eventDate + ", " + timeFormat.format(eventMillis) + ", " + context.getString(R.string.repeats) + " " + context.getString(R.string.monthly);
        } else {

            // "dd" zero-pads the day, so the 5th appears as "05".
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            summary = context.getString(R.string.repeatsEvery) + " " + context.getString(R.string.month) + " " + context.getString(R.string.on) + " " + dateFormat.format(eventMillis) + ", " + timeFormat.format(eventMillis);
        }
        return summary;
    }

    /**
     * Unlike buildSummary, case 0 uses the event's date even when the event is today, and cases 1
     * and 2 always use the "repeats every" form.
     */
    public String buildShortSummary(int fixedRepetitionFilter, int weekRepetitionFilter) {
        String summary = null;

        switch (fixedRepetitionFilter) {
            case 0:
                summary = eventDate + ", " + timeFormat.format(eventMillis);
                break;
            case 1:

                String repeatName = repeatName(weekRepetitionFilter, eventMillis, true);
                summary = context.getString(R.string.repeatsEvery) + " " + repeatName + ", " + timeFormat.format(eventMillis);

                break;
            case 2:

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
                summary = context.getString(R.string.repeatsEvery) + " " + context.getString(R.string.month) + " " + context.getString(R.string.on) + " " + dateFormat.format(eventMillis) + ", " + timeFormat.format(eventMillis);
                break;
        }
        return summary;
    }


}
