/*
 * Click listener that dismisses the dialog it was built with; it serves as the okay button of
 * one-button dialogs.
 */
package com.brirator.settings;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	final Dialog dialog;

	DismissDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
