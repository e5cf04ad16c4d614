/*
 * Handles the Call button on a call-snooze row: it logs the action, opens the dialer with the
 * row's number, clears that contact's snooze and closes the hosting activity.
 */
package com.brirator.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallClickListener implements View.OnClickListener {
    final CallSnoozeAdapter adapter;

    final int position;

    CallClickListener(CallSnoozeAdapter callSnoozeAdapter, int i) {
        this.adapter = callSnoozeAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {

        adapter.logAction(adapter.snoozeList.get(position).getTypeOfSnooze(), "call");

        // ACTION_DIAL only fills in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + adapter.snoozeList.get(position).getNumber()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.context.startActivity(intent);

        adapter.clearContactSnooze(position);

        ((Activity) adapter.context).finish();

    }
}
