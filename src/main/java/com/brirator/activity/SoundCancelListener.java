/*
 * When its dialog is cancelled, unchecks the auto call snooze checkbox with Settings' handler
 * removed for that one call.
 */
package com.brirator.activity;

import android.content.DialogInterface;

class SoundCancelListener implements DialogInterface.OnCancelListener {
	private final Settings settings;

	SoundCancelListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		settings.callSnoozeAutoCheckBox.setOnCheckedChangeListener(null);
		settings.callSnoozeAutoCheckBox.setChecked(false);
		settings.callSnoozeAutoCheckBox.setOnCheckedChangeListener(settings);
	}
}
