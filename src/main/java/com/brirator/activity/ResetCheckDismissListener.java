/*
 * Closes its dialog, then unchecks the auto call snooze checkbox. Settings' change handler is
 * detached around that call so it is not triggered.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

class ResetCheckDismissListener implements View.OnClickListener {
	private final Settings settings;
	private final Dialog dialog;

	ResetCheckDismissListener(Settings settings, Dialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		settings.callSnoozeAutoCheckBox.setOnCheckedChangeListener(null);
		settings.callSnoozeAutoCheckBox.setChecked(false);
		settings.callSnoozeAutoCheckBox.setOnCheckedChangeListener(settings);
	}
}
