package com.brirator.callsnooze;

/**
 * Takes the floating snooze button down when the user has not chosen a snooze in time.
 */
class FloatingServiceStopper implements Runnable {
    final CallSnoozeFloatingService service;

    FloatingServiceStopper(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // A chosen snooze has already stopped the service.
        if (!service.isDismissed) {
            service.stopSelf();
        }
    }
}
