/*
 * Switches the CPA option off when the popup is confirmed. It tracks the choice and the off state
 * and silently unchecks the box. It then cancels the live feed alert, deletes bulletin rows with
 * SocialType 10, shows the persistent notification, closes the dialog and saves IsCpaEnable as
 * false.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.notification.NotificationHelper2;

import java.util.HashMap;

class CpaOkListener implements View.OnClickListener {
	private final Settings settings;
	private final HashMap actionParams;
	private final HashMap isSetParams;
	private final Dialog dialog;

	CpaOkListener(Settings settings, HashMap actionParams,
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
				"CF: Settings popup", actionParams);

		// Handler detached so unchecking does not run Settings' change handler.
		settings.cpaCheckBox.setOnCheckedChangeListener(null);
		settings.cpaCheckBox.setChecked(false);
		settings.cpaCheckBox.setOnCheckedChangeListener(settings);
		isSetParams.put("Is Set", "false");

		settings.tracker.trackEvent(settings,
				"CF: Settings", isSetParams);

		new AlarmScheduler(settings).cancelLiveFeedAlert();

		settings.getContentResolver().delete(
				BulletinColumns.contentUri,
				"SocialType = 10", null);
		new NotificationHelper2().showPersistentNotification(settings);
		dialog.dismiss();
		settings.saveSetting("IsCpaEnable", false);
	}
}
