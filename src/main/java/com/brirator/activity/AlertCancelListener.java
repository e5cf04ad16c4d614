/*
 * Restores the call snooze option when its confirmation popup is cancelled. The checkbox is set
 * back to checked, the cancel is tracked, and the enabled flag is saved as true.
 */
package com.brirator.activity;

import android.content.DialogInterface;

import java.util.HashMap;

class AlertCancelListener implements DialogInterface.OnCancelListener {
	private final Settings settings;
	private final HashMap actionParams;

	AlertCancelListener(Settings settings, HashMap actionParams) {
		this.settings = settings;
		this.actionParams = actionParams;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The listener is detached first so the programmatic check does not run Settings' own
		// change handler again. It is reattached straight after.
		settings.callSnoozeCheckBox.setOnCheckedChangeListener(null);
		settings.callSnoozeCheckBox.setChecked(true);
		settings.callSnoozeCheckBox.setOnCheckedChangeListener(settings);

		actionParams.put("Action", "Cancel");
		settings.tracker.trackEvent(settings,
				"SS: Alert pop", actionParams);
		settings.saveSetting("isCallSnoozeEnable",
				true);
	}

}
