/*
 * Logs an onboarding event when a touch goes down on the email picker.
 */
package com.brirator.activity;

import android.view.MotionEvent;
import android.view.View;

class EmailTouchListener implements View.OnTouchListener {
	private final SignUp signUp;

	EmailTouchListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			signUp.tracker.logEvent(signUp,
					"Onboarding: Select email ID");
			break;
		}
		// Returns false so the view still processes the touch itself.
		return false;
	}
}
