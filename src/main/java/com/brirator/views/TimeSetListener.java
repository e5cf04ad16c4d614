/*
 * Applies a time chosen in the time picker dialog to the FixedTimeView's reminder, keeping the
 * date already chosen. It logs the event, rebuilds the calendar, stores the timestamp, updates the
 * time button and the time warning, then asks the activity to rebuild its options menu.
 */
package com.brirator.views;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;

import java.util.GregorianCalendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    final FixedTimeView owner;
    TimeSetListener(FixedTimeView fixedTimeView)
    {
        owner = fixedTimeView;
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialpickerlayout, int i, int j)
    {
        owner.tracker.logEvent(owner.context, "AR: Calendar time popup done");
        owner.hourOfDay = i;
        owner.minute = j;
        owner.calendar = new GregorianCalendar(owner.year, owner.month, owner.dayOfMonth, owner.hourOfDay, owner.minute);
        owner.reminder.setDate(owner.calendar.getTimeInMillis());
        owner.atTimeButton.setText(owner.formatter.formatTime(owner.reminder));
        if(owner.isInPast())
            owner.timeWarning.setVisibility(0);
        else
            owner.timeWarning.setVisibility(8);
        // The cast requires the view's context to be an Activity.
        ActivityCompat.invalidateOptionsMenu((Activity)owner.context);
    }
}
