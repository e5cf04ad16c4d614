/*
 * Handles the dialog's negative button: logs the Wi-Fi-only choice, stores
 * isAtsSettingEnableOnWifi as true and relabels the tile's setting button to the Wi-Fi text.
 */
package com.brirator.views;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.brirator.R;

import java.util.HashMap;

class WifiOnlyPopupListener implements View.OnClickListener {
	final AtsAppRecoView owner;
	final HashMap par;
	final SharedPreferences.Editor editor;
	final Button button;
	final Dialog dialog;

	WifiOnlyPopupListener(AtsAppRecoView recoView, HashMap params, SharedPreferences.Editor prefsEditor,
			Button settingButton, Dialog popup) {
		owner = recoView;
		par = params;
		editor = prefsEditor;
		button = settingButton;
		dialog = popup;
	}

	/**
	 * The params map and editor are the same instances WifiDataPopupListener holds, so Type is
	 * overwritten here and the stored flag reflects whichever button was clicked last.
	 */
	@Override
	public void onClick(View v) {
		// Turn On For Wifi Only
		par.put("Type", "Wifi only");
		owner.tracker
				.logEventWithParams(owner.context, "ATS: Wifi/Data Popup",
						par);
		editor.putBoolean("isAtsSettingEnableOnWifi", true);
		button.setText(R.string.atsTileSubHeadingWifi);
		// The boolean reaches the preferences only at this commit, which runs after the button is
		// relabeled.
		editor.commit();
		// cancel closes the dialog like dismiss does; showWifiDialog sets no cancel listener on
		// it.
		dialog.cancel();
	}
}
