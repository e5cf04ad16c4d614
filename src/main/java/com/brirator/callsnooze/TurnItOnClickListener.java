package com.brirator.callsnooze;

import android.view.View;

import com.ralrarix.util.SharedPrefs;

/**
 * "Turn it on" of the remind-later popup: switches automatic snooze on, snoozes the number for 30
 * minutes with its "remind later" feedback, then closes the popup and the alert notification.
 */
class TurnItOnClickListener implements View.OnClickListener {
    final CallSnoozeAlgoSetOffService service;

    TurnItOnClickListener(CallSnoozeAlgoSetOffService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.trackAction("turnItOn");
        SharedPrefs.getCallSnoozePrefs(service).edit().putBoolean("isAutomaticEnable", true).commit();
        long time = CallSnoozeManager.autoSnooze(service, service.actionContent, true);
        CallSnoozeNotifications.showCallSnoozeLaterNotification(service, time);
        service.cancelNotificationAndStop();
    }
}
