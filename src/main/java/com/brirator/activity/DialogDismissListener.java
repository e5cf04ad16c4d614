/*
 * Click handler that dismisses the dialog passed to its constructor whenever the view it is
 * registered on is clicked.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    private final LocationMap map;
    private final Dialog dialog;

    DialogDismissListener(LocationMap map, Dialog dialog) {
        this.map = map;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
