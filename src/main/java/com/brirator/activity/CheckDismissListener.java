/*
 * Unchecks the given checkbox whenever its dialog is dismissed, which Android reports for a cancel
 * as well as an explicit dismiss. Settings' handler is detached meanwhile.
 */
package com.brirator.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CheckDismissListener implements DialogInterface.OnDismissListener {
	private final Settings settings;
	private final CheckBox checkBox;

	CheckDismissListener(Settings settings, CheckBox checkBox) {
		this.settings = settings;
		this.checkBox = checkBox;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(false);
		checkBox.setOnCheckedChangeListener(settings);
	}
}
