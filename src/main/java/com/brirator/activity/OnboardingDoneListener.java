/*
 * Leaves onboarding for the home screen when the button is tapped, logging whether it was skipped
 * or finished.
 */
package com.brirator.activity;

import android.content.Intent;
import android.view.View;

import com.brirator.R;

class OnboardingDoneListener implements View.OnClickListener {
	private final RegistrationTask task;

	OnboardingDoneListener(RegistrationTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		// Pages 0 and 1 count as a skip and page 2 or later as done; for example, tapping on page
		// 1 logs Skip.
		if (task.activity.currentPage < 2) {
			task.activity.analytics.logEvent(
					task.activity, "Onboarding: Skip");
		} else {
			task.activity.analytics.logEvent(task.activity,
					"Onboarding: Done");
		}

		task.activity.finish();
		task.activity
				.startActivity(new Intent(task.activity, Home.class));
		task.activity.overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
	}
}
