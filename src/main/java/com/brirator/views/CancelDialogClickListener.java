/*
 * Cancels the dialog it was built with whenever the attached view is clicked, which also fires any
 * cancel listener set on that dialog.
 */
package com.brirator.views;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final WifiPagerView owner;
    final Dialog dialog;

    CancelDialogClickListener(WifiPagerView wifiView, Dialog dialog) {
        owner = wifiView;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.cancel();
    }
}
