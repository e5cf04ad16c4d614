package com.brirator.activity;

import android.content.DialogInterface;

import com.ralrarix.util.PrefUtils;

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
		settings.batterySwitch.setOnCheckedChangeListener(null);
		settings.batterySwitch.setChecked(true);
		settings.batterySwitch
				.setOnCheckedChangeListener(settings);

		actionParams.put("Action", "Cancel");
		settings.tracker.trackEvent(
				settings,
				"SBA: Settings popup", actionParams);
		PrefUtils.setBatteryAlertPref2(settings,
				"IsBatteryAlertActiveFromSettings", true);
	}
}
