package com.brirator.callsnooze;

/**
 * Takes the single call-snooze overlay down once its time is up.
 */
class SingleNotificationStopper implements Runnable {
    final CallSnoozeIntentService service;

    SingleNotificationStopper(CallSnoozeIntentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
