/*
 * Runnable that, when run, stops the given CallSnoozeRemindSetFeedbackService by calling its
 * stopSelf method.
 */
package com.brirator.callsnooze;

class CallSnoozeStopServiceTask implements Runnable {
    final CallSnoozeRemindSetFeedbackService service;

    CallSnoozeStopServiceTask(CallSnoozeRemindSetFeedbackService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
