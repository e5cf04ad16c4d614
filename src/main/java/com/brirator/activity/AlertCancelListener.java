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
		settings.callSnoozeSwitch.setOnCheckedChangeListener(null);
		settings.callSnoozeSwitch.setChecked(true);
		settings.callSnoozeSwitch.setOnCheckedChangeListener(settings);

		actionParams.put("Action", "Cancel");
		settings.tracker.trackEvent(settings,
				"SS: Alert pop", actionParams);
		settings.saveBooleanSetting("isCallSnoozeEnable",
				true);
	}

}
