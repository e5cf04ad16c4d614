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

		settings.callSnoozeSwitch.setOnCheckedChangeListener(null);
		settings.callSnoozeSwitch.setChecked(false);
		settings.callSnoozeSwitch.setOnCheckedChangeListener(settings);
		isSetParams.put("Is Set", "false");

		ViewExpander.collapse(settings.callSnoozePanel);

		settings.tracker.trackEvent(settings,
				"SS: Settings", isSetParams);
		dialog.dismiss();
		settings.saveBooleanSetting("isCallSnoozeEnable",
				false);
	}

}
