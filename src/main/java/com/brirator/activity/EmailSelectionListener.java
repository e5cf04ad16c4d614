/*
 * Logs an onboarding event each time an email entry is selected in the sign-up list. Clearing the
 * selection is ignored.
 */
package com.brirator.activity;

import android.view.View;
import android.widget.AdapterView;

class EmailSelectionListener implements AdapterView.OnItemSelectedListener {
	private final SignUp signUp;

	EmailSelectionListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		signUp.tracker.logEvent(signUp,
				"Onboarding: Reselecting the email id");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
