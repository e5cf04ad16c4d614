/*
 * Handles the dialog's positive button: logs the data-and-Wi-Fi choice, stores
 * isAtsSettingEnableOnWifi as false, relabels the tile's setting button to the "always" text and
 * closes the dialog.
 */
package com.brirator.views;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.brirator.R;

import java.util.HashMap;

class WifiDataPopupListener implements View.OnClickListener {
	final AtsAppRecoView owner;
	final HashMap par;
	final SharedPreferences.Editor editor;
	final Button button;
	final Dialog dialog;
	WifiDataPopupListener(AtsAppRecoView recoView, HashMap params, SharedPreferences.Editor prefsEditor,Button settingButton, Dialog popup) {
		owner = recoView;
		par = params;
		editor = prefsEditor;
		button = settingButton;
		dialog = popup;
	}

	/**
	 * The params map is shared with WifiOnlyPopupListener, so putting Type here replaces whatever
	 * an earlier click in the same dialog set. The editor is shared too, and the chained commit
	 * persists the value immediately.
	 */
	@Override
	public void onClick(View v) {
		// Turn On For Both Data And Wifi
		par.put("Type", " Data & Wifi");
		owner.tracker
				.logEventWithParams(owner.context, "ATS: Wifi/Data Popup",
						par);
		editor.putBoolean("isAtsSettingEnableOnWifi", false).commit();
		button.setText(R.string.atsTileSubHeadingAlways);
		dialog.dismiss();
	}
}
