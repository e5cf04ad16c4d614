package com.brirator.callsnooze;

import android.content.Intent;
import android.view.View;

/**
 * Tap on the clubbed call-snooze overlay: opens the list of fired snoozes and takes the overlay
 * down.
 */
class CallSnoozeNotificationsListener implements View.OnClickListener {
    final CallSnoozeIntentService service;
    final Intent intent;

    CallSnoozeNotificationsListener(CallSnoozeIntentService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        service.startActivity(intent);
        service.stopSelf();
    }
}
