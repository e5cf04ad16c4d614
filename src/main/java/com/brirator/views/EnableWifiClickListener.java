/*
 * When the dialog's confirm button is clicked, turns Wi-Fi on through the system WifiManager and
 * then dismisses the dialog. WifiPagerView attaches it to its Wi-Fi error dialog.
 */
package com.brirator.views;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

class EnableWifiClickListener implements View.OnClickListener {
    final WifiPagerView owner;
    final Dialog dialog;

    EnableWifiClickListener(WifiPagerView wifiView, Dialog dialog) {
        owner = wifiView;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        WifiManager wifiManager = (WifiManager) owner.context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        dialog.dismiss();
    }
}
