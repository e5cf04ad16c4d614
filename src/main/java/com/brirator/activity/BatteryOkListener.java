/*
 * Switches battery alerts off after the user confirms in the popup. It tracks the OK action and
 * the off state, then cancels the scheduled battery alert via AlarmScheduler. It unchecks the box
 * with Settings' handler detached, stores false in the preference, and closes the dialog last.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.util.BatteryAlerts;

import java.util.HashMap;

class BatteryOkListener implements View.OnClickListener {
	private final Settings settings;
	private final HashMap actionParams;
	private final HashMap isSetParams;
	private final Dialog dialog;

	BatteryOkListener(Settings settings, HashMap actionParams, HashMap isSetParams, Dialog dialog) {
		this.settings = settings;
		this.actionParams = actionParams;
		this.isSetParams = isSetParams;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		actionParams.put("Action", "OK");
		settings.tracker.trackEvent(
				settings,
				"SBA: Settings popup", actionParams);

		isSetParams.put("Is Set", "Off");
		settings.tracker.trackEvent(settings,
				"SBA: Settings", isSetParams);

		new AlarmScheduler(settings.getApplicationContext())
				.cancelBatteryAlert();

		// Detach, set, reattach: the unchecked state is applied without calling Settings' change
		// handler, which stays registered for later user taps.
		settings.batteryAlertCheckBox.setOnCheckedChangeListener(null);
		settings.batteryAlertCheckBox.setChecked(false);
		settings.batteryAlertCheckBox
				.setOnCheckedChangeListener(settings);

		BatteryAlerts.setBatteryAlertPref2(settings,
				"IsBatteryAlertActiveFromSettings", false);

		dialog.dismiss();
	}

}
