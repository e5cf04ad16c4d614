package com.brirator.callsnooze;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CallSnoozeOnboardingKeyListener implements DialogInterface.OnKeyListener {
    final CallSnoozeOnBoardingNotificationActivity activity;

    CallSnoozeOnboardingKeyListener(CallSnoozeOnBoardingNotificationActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when a key is dispatched to the dialog.  This allows listeners to
     * get a chance to respond before the dialog.
     *
     * @param dialog  The dialog the key has been dispatched to.
     * @param keyCode The code for the physical key that was pressed
     * @param event   The KeyEvent object containing full information about
     *                the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        // Every key is consumed, so the dialog never handles back or other keys itself. Back
        // finishes the activity instead.
        return true;
    }
}
