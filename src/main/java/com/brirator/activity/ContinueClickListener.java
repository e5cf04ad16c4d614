/*
 * Logs the onboarding continue tap, then asks the sign-up screen to show its permission dialog.
 */
package com.brirator.activity;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

	private final SignUp signUp;

	ContinueClickListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public void onClick(View v) {
		signUp.tracker.logEvent(signUp,
				"Onboarding: Continue");

		signUp.showPermissionDialog(signUp);
	}
}
