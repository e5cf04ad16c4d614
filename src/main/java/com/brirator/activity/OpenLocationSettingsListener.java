/*
 * On click, resets the location spinner to the position given by the panel's element count, opens
 * the system location settings screen and dismisses the dialog.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenLocationSettingsListener implements View.OnClickListener {
    final AddReminder reminder;
    final Dialog dialog;

    OpenLocationSettingsListener(AddReminder reminder, Dialog dialog) {
        this.reminder = reminder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        reminder.locationSpinner.setSelection(reminder.locationPanel.getElementCount());
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        reminder.startActivity(intent);
        // Dismissed after the settings screen starts, so the dialog is gone when the user returns.
        dialog.dismiss();
    }
}
