/*
 * On click, clicks the location spinner in code so its choices open again, then dismisses the
 * dialog.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

class PerformClickDismissListener implements View.OnClickListener {
    final AddReminder reminder;
    final Dialog dialog;

    PerformClickDismissListener(AddReminder reminder, Dialog dialog) {
        this.reminder = reminder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        reminder.locationSpinner.performClick();
        dialog.dismiss();
    }
}
