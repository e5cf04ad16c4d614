/*
 * Logs the terms-of-service tap and opens the terms screen from sign-up with a bottom-to-top entry
 * animation.
 */
package com.brirator.activity;

import android.content.Intent;
import android.view.View;

import com.brirator.R;

class TermsClickListener implements View.OnClickListener {

	private final SignUp signUp;

	TermsClickListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public void onClick(View v) {
		signUp.tracker.logEvent(signUp,
				"Onboarding: Terms of service");

		signUp.startActivity(new Intent(signUp,
				TermAndService.class));
		signUp.overridePendingTransition(R.anim.activity_bottom_to_top,
				R.anim.activity_zoom_out);
	}
}
