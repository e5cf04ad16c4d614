/*
 * Later button of a call-snooze row. With automatic snooze on, it logs and snoozes the row again;
 * otherwise it logs and asks through a dialog.
 */
package com.brirator.adapters;

import android.view.View;

class SnoozeClickListener implements View.OnClickListener {
    final CallSnoozeAdapter adapter;

    final int position;

    SnoozeClickListener(CallSnoozeAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {

        // Both branches pass the row's number as the contact id of remindLater or the dialog.
        if (adapter.isAutoSnooze) {
            adapter.logAction(adapter.snoozeList.get(position).getTypeOfSnooze(), "later");
            // Snooze Again
            adapter.remindLater(adapter.snoozeList.get(position).getNumber(), position);

        } else {
            adapter.logAction(adapter.snoozeList.get(position).getTypeOfSnooze(), "laterOff");
            // autosnooze is off
            adapter.showAutoTurnOffDialog(adapter.snoozeList.get(position).getNumber(), position);
        }
    }
}
