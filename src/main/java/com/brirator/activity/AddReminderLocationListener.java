/*
 * Receives location updates and stores each fix on the add-reminder screen as a new location
 * object holding the coordinates and a looked-up address name. The three provider callbacks do
 * nothing.
 */
package com.brirator.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ralrarix.dataobject.LocationMapDO;
import com.ralrarix.util.LocationHelper;

class AddReminderLocationListener implements LocationListener {
    final AddReminder reminder;

    AddReminderLocationListener(AddReminder addReminder) {
        this.reminder = addReminder;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fresh object replaces any earlier selection on every update, so the screen holds only
        // the latest fix.
        reminder.selectedLocation = new LocationMapDO();
        reminder.selectedLocation.setLatitude(location.getLatitude());
        reminder.selectedLocation.setLongitude(location.getLongitude());
        // The address lookup runs synchronously on the thread that delivers the update, using the
        // coordinates set just above.
        reminder.selectedLocation.setLocationName(LocationHelper.getAddressSync(reminder, reminder.selectedLocation.getLatitude(), reminder.selectedLocation.getLongitude()));
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
