/*
 * Reacts to a Wi-Fi network choice. Any position above 0 marks the reminder data as changed, and
 * every selection logs an analytics event.
 */
package com.brirator.activity;

import android.view.View;
import android.widget.AdapterView;

class WifiSelectedListener implements AdapterView.OnItemSelectedListener {
    final AddReminder reminder;

    WifiSelectedListener(AddReminder addReminder) {
        this.reminder = addReminder;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (i > 0) AddReminder.dataChanged = true;
        // Logged even for position 0, including the initial selection that a spinner reports when
        // it is first laid out.
        reminder.analytics.logEvent(reminder, "AR: Wifi network");
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
