/*
 * Cancels the dialog when clicked; using cancel() means a registered cancel listener is notified
 * before it closes.
 */
package com.brirator.activity;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	private final Settings settings;
	private final Dialog dialog;

	public DialogCloseListener(Settings settings, Dialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
