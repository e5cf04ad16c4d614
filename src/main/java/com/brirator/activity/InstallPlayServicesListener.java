/*
 * On a dialog click, opens the Play Store page for Google Play services, and shows a short toast
 * if no app can handle the market link.
 */
package com.brirator.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralrarix.util.DialogHelper;
import com.brirator.R;

class InstallPlayServicesListener implements DialogInterface.OnClickListener {
    final SignUp signUp;

    InstallPlayServicesListener(SignUp signUp) {
        this.signUp = signUp;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Uri uri = Uri.parse("market://details?id=com.google.android.gms");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            signUp.startActivity(intent);
        }catch (ActivityNotFoundException e){
            DialogHelper.showShortToast(signUp, signUp.getString(R.string.playAppNotFound));
        }
    }
}
