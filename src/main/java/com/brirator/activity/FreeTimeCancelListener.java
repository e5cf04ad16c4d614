/*
 * When the free-time counter dialog is cancelled, records a set action in analytics and applies
 * the dialog's picked value to the free-time panel.
 */
package com.brirator.activity;

import android.content.DialogInterface;

import com.brirator.views.CounterDialog;

import java.util.HashMap;
import java.util.Map;

class FreeTimeCancelListener implements DialogInterface.OnCancelListener {
    final AddReminder reminder;
    final CounterDialog tileView;

    FreeTimeCancelListener(AddReminder addReminder, CounterDialog tileView) {
        this.reminder = addReminder;
        this.tileView = tileView;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Action", "set");
        reminder.analytics.trackEvent(reminder, "AR: FT Select free time", map);
        // The value is read from the dialog at cancel time, so whatever was last picked is kept.
        reminder.freeTimePanel.setFreeTime(tileView.getPickedValue());
    }
}
