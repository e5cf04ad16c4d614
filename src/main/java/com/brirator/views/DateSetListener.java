/*
 * Applies a date chosen in the date picker dialog to the reminder a FixedTimeView is editing. It
 * logs the event, rebuilds the calendar, stores the new timestamp, refreshes the date button and
 * both past-warning labels, then asks the hosting activity to rebuild its options menu.
 */
package com.brirator.views;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.android.datetimepicker.date.DatePickerDialog;

import java.util.GregorianCalendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener
{
    final FixedTimeView owner;
    DateSetListener(FixedTimeView fixedTimeView)
    {
        owner = fixedTimeView;
    }

    @Override
    public void onDateSet(DatePickerDialog datepickerdialog, int i, int j, int k)
    {
        owner.tracker.logEvent(owner.context, "AR: Calendar date popup done");
        owner.year = i;
        owner.month = j;
        owner.dayOfMonth = k;
        // The calendar is rebuilt from all five fields, so the newly picked day keeps the hour and
        // minute chosen earlier.
        owner.calendar = new GregorianCalendar(owner.year, owner.month, owner.dayOfMonth, owner.hourOfDay, owner.minute);
        owner.reminder.setDate(owner.calendar.getTimeInMillis());
        owner.onDateButton.setText(owner.formatter.formatDate(owner.reminder));
        // 0 is View.VISIBLE and 8 is View.GONE, so each warning shows only while its check holds.
        if(owner.isDateInPast())
            owner.dateWarning.setVisibility(0);
        else
            owner.dateWarning.setVisibility(8);
        if(owner.isInPast())
            owner.timeWarning.setVisibility(0);
        else
            owner.timeWarning.setVisibility(8);
        ActivityCompat.invalidateOptionsMenu((Activity)owner.context);
    }
}
