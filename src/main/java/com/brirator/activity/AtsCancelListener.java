package com.brirator.activity;

import android.content.DialogInterface;

import com.ralrarix.util.ViewExpander;

import java.util.HashMap;

class AtsCancelListener implements DialogInterface.OnCancelListener {
	private final Settings settings;
	private final HashMap actionParams;

	AtsCancelListener(Settings settings, HashMap actionParams) {
		this.settings = settings;
		this.actionParams = actionParams;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		settings.atsSwitch.setOnCheckedChangeListener(null);
		settings.atsSwitch.setChecked(true);
		settings.atsSwitch.setOnCheckedChangeListener(settings);

		// expanding ATS panel
		ViewExpander.expand(settings.atsPanel);
		actionParams.put("Action", "Cancel");
		settings.tracker.trackEvent(settings,
				"ATS: Settings popup", actionParams);
		settings.saveBooleanSetting("IsAtsSettingEnable", true);
	}
}
