/*
 * Turn-it-on button of the auto-snooze-off dialog: logs the choice, stores automatic snooze as
 * enabled, snoozes the contact again and closes the dialog.
 */
package com.brirator.adapters;

import android.app.Dialog;
import android.view.View;

import com.ralrarix.util.SharedPrefs;

class LaterOffClickListener implements View.OnClickListener {

    final CallSnoozeAdapter adapter;

    final String snoozeType;

    final int position;

    final Dialog dialog;

    LaterOffClickListener(CallSnoozeAdapter adapter, String snoozeContactId, int i,
            Dialog dialog) {
        this.adapter = adapter;
        this.snoozeType = snoozeContactId;
        this.position = i;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {

        adapter.logRemindLaterPopup("turnItOn");

        // commit writes synchronously, so the setting is stored before remindLater runs; the
        // adapter's cached isAutoSnooze stays unchanged.
        SharedPrefs
                .getCallSnoozePrefs(adapter.context)
                .edit()
                .putBoolean("isAutomaticEnable",
                        true).commit();

        adapter.remindLater(snoozeType, position);

        dialog.dismiss();
    }
}
