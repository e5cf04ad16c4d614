/*
 * Clears a checkbox when its dialog is cancelled. Settings' change handler is detached for that
 * call so it does not run, then restored.
 */
package com.brirator.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CallCheckCancelListener implements DialogInterface.OnCancelListener {
	private final Settings settings;
	private final CheckBox checkBox;

	CallCheckCancelListener(Settings settings, CheckBox checkBox) {
		this.settings = settings;
		this.checkBox = checkBox;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(false);
		checkBox.setOnCheckedChangeListener(settings);
	}
}
