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
		settings.cpaSwitch.setOnCheckedChangeListener(null);
		settings.cpaSwitch.setChecked(true);
		settings.cpaSwitch.setOnCheckedChangeListener(settings);

		actionParams.put("Action", "Cancel");
		settings.tracker.trackEvent(settings,
				"CF: Settings popup", actionParams);
		settings.saveBooleanSetting("IsCpaEnable", true);
	}
}
