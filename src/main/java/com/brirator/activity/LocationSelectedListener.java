/*
 * Reacts to a choice in the reminder's location spinner. The select-location entry opens the map
 * screen for a result, and the current-location entry starts a last-known-location lookup if none
 * is set yet. Any other entry is geocoded by name. Each branch fills an analytics map with its
 * action, and the event is sent for every selection.
 */
package com.brirator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrarix.util.GeocoderNameTask;
import com.ralrarix.util.LastLocationTask;
import com.brirator.R;
import com.brirator.views.LocationCustomSpinner;

import java.util.HashMap;
import java.util.Map;

class LocationSelectedListener implements AdapterView.OnItemSelectedListener {
    final AddReminder reminder;
    final LocationCustomSpinner spinner;

    LocationSelectedListener(AddReminder reminder, LocationCustomSpinner spinner) {
        this.reminder = reminder;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Map<String, String> map = null;
        // Positions 0 and 1 do not mark the reminder as changed; from position 2 upward they do.
        if (i > 1) AddReminder.dataChanged = true;
        // Entries are matched by their displayed text against string resources, so the labels must
        // stay identical to those resources.
        if (spinner.getSelectedItem().toString().equals(reminder.getString(R.string.selectLocation))) {
            map = new HashMap<String, String>();
            map.put("Action", "search");
            reminder.startActivityForResult(new Intent(reminder, LocationMap.class), 1);
        } else if (spinner.getSelectedItem().toString().equals(reminder.getString(R.string.currentLoction))) {
            map = new HashMap<String, String>();
            map.put("Action", "current location");
            // Skipped when a location is already set, so an earlier fix is kept.
            if (reminder.selectedLocation == null)
                new LastLocationTask(reminder, reminder.locationManager, reminder, true).execute();
        } else if (i != adapterView.getCount()) {
            map = new HashMap<String, String>();
            map.put("Action", "other");
            new GeocoderNameTask(reminder, reminder).execute(reminder.locationSpinner.getSelectedItem().toString());
        }
        reminder.analytics.trackEvent(reminder, "AR: Location select", map);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
