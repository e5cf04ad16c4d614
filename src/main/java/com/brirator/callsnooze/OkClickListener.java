package com.brirator.callsnooze;

import android.view.View;

/**
 * "OK" of the remind-later popup: closes the popup and the alert notification without snoozing.
 */
class OkClickListener implements View.OnClickListener {
    final CallSnoozeAlgoSetOffService service;

    OkClickListener(CallSnoozeAlgoSetOffService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.trackAction("ok");
        service.cancelNotificationAndStop();
    }
}
