/*
 * Keeps battery alerts on when their popup is cancelled. The checkbox returns to checked without
 * invoking Settings' handler, the cancel is tracked, and the settings preference is stored as true
 * through BatteryAlerts.
 */
package com.brirator.activity;

import android.content.DialogInterface;

import com.ralrarix.util.BatteryAlerts;

import java.util.HashMap;

class BatteryCancelListener implements DialogInterface.OnCancelListener {

	private final Settings settings;
	private final HashMap actionParams;

	BatteryCancelListener(Settings settings, HashMap actionParams) {
		this.settings = settings;
		this.actionParams = actionParams;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The handler is cleared so the restore is not treated as a user toggle.
		settings.batteryAlertCheckBox.setOnCheckedChangeListener(null);
		settings.batteryAlertCheckBox.setChecked(true);
		settings.batteryAlertCheckBox
				.setOnCheckedChangeListener(settings);

		actionParams.put("Action", "Cancel");
		settings.tracker.trackEvent(
				settings,
				"SBA: Settings popup", actionParams);
		BatteryAlerts.setBatteryAlertPref2(settings,
				"IsBatteryAlertActiveFromSettings", true);
	}
}
