/*
 * Dialog click handler that finishes the activity passed in, whichever button was pressed.
 */
package com.brirator.activity;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final SignUp signUp;
    final Activity activity;

    FinishActivityClickListener(SignUp signUp, Activity activity) {
        this.signUp = signUp;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
