/*
 * Okay button of the auto-snooze-off dialog: logs the choice and cancels the dialog, leaving the
 * snooze row untouched.
 */
package com.brirator.adapters;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements
        View.OnClickListener {
    final CallSnoozeAdapter adapter;

    final Dialog dialog;

    DismissClickListener(CallSnoozeAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        adapter.logRemindLaterPopup("ok");

        dialog.cancel();
    }
}
