/*
 * Turns the new app install option off once the user confirms. Both the popup choice and the off
 * state are tracked and the checkbox is cleared silently. Stored bulletin rows of social type 9
 * are deleted, and the saved flag becomes false after the dialog closes.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

import com.ralrarix.db.BulletinColumns;

import java.util.HashMap;

class AtsOkListener implements View.OnClickListener {
	private final Settings settings;
	private final HashMap actionParams;
	private final HashMap isSetParams;
	private final Dialog dialog;

	AtsOkListener(Settings settings, HashMap actionParams,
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
				"ATS: Settings popup", actionParams);

		settings.newAppInstallCheckBox.setOnCheckedChangeListener(null);
		settings.newAppInstallCheckBox.setChecked(false);
		settings.newAppInstallCheckBox.setOnCheckedChangeListener(settings);

		isSetParams.put("Is Set", "Off");
		settings.tracker.trackEvent(settings,
				"ATS: Settings", isSetParams);

		// Deletes every bulletin row whose SocialType is 9 through the content resolver, with no
		// selection arguments.
		settings.getContentResolver().delete(
				BulletinColumns.contentUri,
				"SocialType = 9", null);

		dialog.dismiss();
		settings.saveSetting("IsAtsSettingEnable", false);
	}

}
