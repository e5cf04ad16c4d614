/*
 * Handles a click that asks the account manager to add a Google account, then closes the dialog
 * and finishes the sign-up activity.
 */
package com.brirator.activity;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.view.View;

class AddAccountClickListener implements View.OnClickListener {
    final SignUp signUp;
    final Dialog dialog;

    AddAccountClickListener(SignUp signUp, Dialog dialog) {
        this.signUp = signUp;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Passing the activity lets the system launch the add-account screen itself, and the null
        // callback means no result is read here.
        AccountManager.get(signUp.getApplicationContext()).addAccount(
                "com.google", null, null, null, signUp, null, null);
        dialog.dismiss();
        signUp.finish();
    }
}
