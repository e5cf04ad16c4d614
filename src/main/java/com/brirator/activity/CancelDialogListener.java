/*
 * On a cancel click, moves the location spinner to the position given by the location panel's
 * element count, then cancels the dialog.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final AddReminder reminder;
    final Dialog dialog;

    CancelDialogListener(AddReminder reminder, Dialog dialog) {
        this.reminder = reminder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        reminder.locationSpinner.setSelection(reminder.locationPanel.getElementCount());
        dialog.cancel();
    }
}
