package com.brirator.callsnooze;

/**
 * Takes the clubbed call-snooze overlay down once its time is up.
 */
class ClubNotificationStopper implements Runnable {
    final CallSnoozeIntentService service;

    ClubNotificationStopper(CallSnoozeIntentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
