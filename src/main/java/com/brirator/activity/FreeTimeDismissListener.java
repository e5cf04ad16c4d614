/*
 * On each dismissal of the free-time dialog, records an analytics event with the action cancel,
 * under the same event name the cancel listener uses. Android dismisses a dialog after cancelling
 * it.
 */
package com.brirator.activity;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

class FreeTimeDismissListener implements DialogInterface.OnDismissListener {
    final AddReminder reminder;

    FreeTimeDismissListener(AddReminder addReminder) {
        this.reminder = addReminder;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Action", "cancel");
        reminder.analytics.trackEvent(reminder, "AR: FT Select free time", map);
    }
}
