/*
 * Shows web page loading progress in a progress dialog as a percentage and dismisses the dialog
 * once loading reaches 100.
 */
package com.brirator.activity;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HelpProgressChromeClient extends WebChromeClient {
    final Help help;
    final ProgressDialog dialog;

    HelpProgressChromeClient(Help help, ProgressDialog dialog) {
        this.help = help;
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // For example, progress 42 shows the message "42 %".
        dialog.setMessage(String.valueOf(progress) + " %");
        if (progress == 100)
            dialog.dismiss();
    }
}
