package com.brirator.callsnooze;

import android.app.Dialog;
import android.view.View;

class CallSnoozeOnboardingOkListener implements View.OnClickListener {
    final CallSnoozeOnBoardingNotificationActivity activity;
    final Dialog dialog;

    CallSnoozeOnboardingOkListener(CallSnoozeOnBoardingNotificationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Called when the ok button of the tutorial popup is clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The event is logged while the activity is still running, before the dialog is dismissed.
        activity.tracker.logEvent(activity, "SS: Onboarding system tutorial popup ok");
        dialog.dismiss();
        activity.snoozeAndFinish();
        // Passing 0, 0 turns off the animations for the next activity transition.
        activity.overridePendingTransition(0, 0);
    }
}
