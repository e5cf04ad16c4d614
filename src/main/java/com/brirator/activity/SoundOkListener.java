/*
 * Tracks an OK in the sound popup, unchecks the sound checkbox and dismisses the dialog.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

import java.util.HashMap;

class SoundOkListener implements View.OnClickListener {
	private final Settings settings;
	private final Dialog dialog;

	SoundOkListener(Settings settings, Dialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Action", "ok");
		settings.tracker.trackEvent(settings,
				"Settings: Sound popup", params);

		settings.soundCheckBox.setChecked(false);

		// dismiss() rather than cancel(), so a cancel listener on the dialog is not invoked.
		dialog.dismiss();
	}
}
