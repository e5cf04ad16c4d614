/*
 * Undoes a cancelled request to turn the new app install option off. Its checkbox stays checked,
 * its panel is expanded again, its saved flag stays true, and the cancel is tracked.
 */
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
		// The handler is swapped out so that restoring the check does not trigger Settings' change
		// logic.
		settings.newAppInstallCheckBox.setOnCheckedChangeListener(null);
		settings.newAppInstallCheckBox.setChecked(true);
		settings.newAppInstallCheckBox.setOnCheckedChangeListener(settings);

		// expanding ATS panel
		ViewExpander.expand(settings.newAppInstallLayout);
		actionParams.put("Action", "Cancel");
		settings.tracker.trackEvent(settings,
				"ATS: Settings popup", actionParams);
		settings.saveSetting("IsAtsSettingEnable", true);
	}
}
