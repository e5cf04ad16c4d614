/*
 * Picks which call snooze mode checkbox to tick before cancelling its dialog, based on two flags
 * fixed at construction.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

class ConditionalCheckListener implements View.OnClickListener {
	private final Settings settings;
	private final boolean checkFirst;
	private final boolean checkSecond;
	private final Dialog dialog;

	ConditionalCheckListener(Settings settings, boolean checkFirst, boolean checkSecond, Dialog dialog) {
		this.settings = settings;
		this.checkFirst = checkFirst;
		this.checkSecond = checkSecond;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// With checkFirst false nothing is checked. If checkFirst is true, checkSecond ticks
		// manual and its absence ticks auto. These setChecked calls keep Settings' handler
		// attached, so that handler does run.
		if (checkFirst) {
			if (checkSecond) {
				settings.callSnoozeManualCheckBox.setChecked(true);
			} else {
				settings.callSnoozeAutoCheckBox.setChecked(true);
			}
		}

		dialog.cancel();
	}
}
