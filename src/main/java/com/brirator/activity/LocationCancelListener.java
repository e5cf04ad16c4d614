/*
 * When the dialog it is registered on is cancelled, cancels the running geocoding task and allows
 * its thread to be interrupted.
 */
package com.brirator.activity;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnCancelListener {

    private final LocationMap map;
    private final GeocodeAddressTask geocodeTask;

    LocationCancelListener(LocationMap map, GeocodeAddressTask geocodeTask) {
        this.map = map;
        this.geocodeTask = geocodeTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        geocodeTask.cancel(true);
    }

}
