/*
 * Reverts a cancelled request to switch off the CPA option. The checkbox is rechecked with
 * Settings' handler detached for that moment, the cancel is tracked, and IsCpaEnable is saved as
 * true.
 */
package com.brirator.activity;

import android.content.DialogInterface;

import java.util.HashMap;

class CpaCancelListener implements DialogInterface.OnCancelListener {
	private final Settings settings;
	private final HashMap actionParams;

	CpaCancelListener(Settings settings, HashMap actionParams) {
		this.settings = settings;
		this.actionParams = actionParams;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		settings.cpaCheckBox.setOnCheckedChangeListener(null);
		settings.cpaCheckBox.setChecked(true);
		settings.cpaCheckBox.setOnCheckedChangeListener(settings);

		actionParams.put("Action", "Cancel");
		settings.tracker.trackEvent(settings,
				"CF: Settings popup", actionParams);
		settings.saveSetting("IsCpaEnable", true);
	}
}
