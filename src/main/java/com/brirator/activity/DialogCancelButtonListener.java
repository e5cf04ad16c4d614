/*
 * Cancels the dialog on click. It calls cancel() rather than dismiss() so the dialog's cancel
 * listener, if set, also runs.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

class DialogCancelButtonListener implements View.OnClickListener {

	private final Settings settings;
	private final Dialog dialog;

	DialogCancelButtonListener(Settings settings, Dialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
