package com.ralrarix.util;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final Dialog dialog;
	
	DismissClickListener(final Dialog dialog) {
		
		this.dialog = dialog;
		
	}
	
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
		
	}

}
