/*
 * Confirms turning call snooze off from its popup. It tracks the OK choice and the new off state,
 * unchecks the checkbox without firing Settings' handler, collapses the snooze panel, closes the
 * dialog and saves the flag as false.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

import com.ralrarix.util.ViewExpander;

import java.util.HashMap;

class AlertOkListener implements View.OnClickListener {
	private final Settings settings;
	private final HashMap actionParams;
	private final HashMap isSetParams;
	private final Dialog dialog;

	AlertOkListener(Settings settings, HashMap actionParams,
			HashMap isSetParams, Dialog dialog) {
		this.settings = settings;
		this.actionParams = actionParams;
		this.isSetParams = isSetParams;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		actionParams.put("Action", "OK");
		settings.tracker.trackEvent(settings,
				"SS: Alert pop", actionParams);

		// The listener is removed around setChecked so the change does not reenter Settings' own
		// checkbox handler.
		settings.callSnoozeCheckBox.setOnCheckedChangeListener(null);
		settings.callSnoozeCheckBox.setChecked(false);
		settings.callSnoozeCheckBox.setOnCheckedChangeListener(settings);
		isSetParams.put("Is Set", "false");

		ViewExpander.collapse(settings.callSnoozeLayout);

		settings.tracker.trackEvent(settings,
				"SS: Settings", isSetParams);
		dialog.dismiss();
		settings.saveSetting("isCallSnoozeEnable",
				false);
	}

}
