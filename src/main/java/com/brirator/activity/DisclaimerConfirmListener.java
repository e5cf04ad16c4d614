/*
 * On the disclaimer's confirm button, logs an event, then either shows a no-network toast or opens
 * the registration screen with the selected email and finishes sign-up.
 */
package com.brirator.activity;

import android.content.Intent;
import android.view.View;

import com.ralrarix.util.DialogHelper;
import com.brirator.R;

class DisclaimerConfirmListener implements View.OnClickListener {
    final SignUp signUp;

    DisclaimerConfirmListener(SignUp signUp) {
        this.signUp = signUp;
    }

    @Override
    public void onClick(View view) {
        signUp.tracker.logEvent(signUp, "Onboarding: Disclaimer confirm");
        if (!signUp.networkChecker.isNetworkConnected()) {
            DialogHelper.showToast(signUp, signUp.getString(R.string.loginFailedNoNetwork));
        } else {
            Intent intentReg = new Intent(signUp, OnBoardingRegister.class);
            // The spinner's selected item is passed under the KeyEmail extra, so this path assumes
            // the spinner has a selection.
            intentReg.putExtra("KeyEmail", signUp.spinner.getSelectedItem().toString());
            signUp.startActivity(intentReg);
            signUp.finish();
            // Called after finish so that the fade animation replaces the default transition.
            signUp.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
