package com.brirator.callsnooze;

import android.view.View;

/**
 * Action button of the floating menu: snoozes the ringing number for one hour and ends the call.
 */
class SnoozeOneHourListener implements View.OnClickListener {
    final CallSnoozeFloatingService service;

    SnoozeOneHourListener(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        // The overlay is already gone after the first choice, so a second tap does nothing.
        if (!service.isDismissed) {
            service.isDismissed = true;
            service.dismissAndRecord(60 * 60 * 1000);
        }
    }
}
