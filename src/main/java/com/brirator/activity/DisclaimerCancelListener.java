/*
 * On the disclaimer's cancel button, logs an onboarding analytics event and dismisses the dialog,
 * leaving the sign-up screen open.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

class DisclaimerCancelListener implements View.OnClickListener {
    final SignUp signUp;
    final Dialog dialog;

    DisclaimerCancelListener(SignUp signUp, Dialog dialog) {
        this.signUp = signUp;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        signUp.tracker.logEvent(signUp, "Onboarding: Disclaimer cancel");
        dialog.dismiss();
    }
}
