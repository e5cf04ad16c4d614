/*
 * Moves the overlay's tick button through three steps, working out the current step from layout
 * visibility rather than from a counter. Step one, with the duration layout invisible and the
 * settings layout gone, logs "Yes", hides cancel and shows the duration controls. Step two, with
 * the duration layout visible and the settings layout gone, hides the duration layout and shows
 * the silent checkbox. Any other state saves the settings and stops the service.
 */
package com.brirator.ssh;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brirator.R;

class BeforeSleepTickListener implements View.OnClickListener {
	final BeforeSleepService service;
	final LinearLayout durationLayout;
	final LinearLayout settingsLayout;
	final ImageButton cancelButton;

	BeforeSleepTickListener(BeforeSleepService service,
			LinearLayout durationLayout, LinearLayout settingsLayout,
			ImageButton cancelButton) {
		this.service = service;
		this.durationLayout = durationLayout;
		this.settingsLayout = settingsLayout;
		this.cancelButton = cancelButton;
	}

	@Override
	public void onClick(View v) {
		// The first branch needs durationLayout INVISIBLE and settingsLayout GONE, the state
		// before any tick; if the layouts start in another state, the first tap falls through to
		// saving.
		if (durationLayout.getVisibility() == View.INVISIBLE
				&& settingsLayout.getVisibility() == View.GONE) {
			service.trackEvent("SSH: OSP1 Action", "Yes");
			cancelButton.setVisibility(View.GONE);
			durationLayout.setVisibility(View.VISIBLE);
			service.setupDurationControls();
			service.animateTexts(service.getString(R.string.sshOutSideHeadingTwo), service.getString(R.string.sshOutSideSubHeadingTwo));
		} else if (settingsLayout.getVisibility() == View.GONE
				&& durationLayout.getVisibility() == View.VISIBLE) {
			service.analytics.logEvent(service, "SSH: OSP2 Tick");
			service.animateTexts(service.getString(R.string.sshOutSideHeadingThree), service.getString(R.string.sshOutSideSubHeadingThree));
			cancelButton.setVisibility(View.GONE);
			durationLayout.setVisibility(View.GONE);
			// Must come before the final branch, whose saveSettingsAndFinish reads the checkbox
			// this call sets up.
			service.setupSilentCheckbox();
			settingsLayout.setVisibility(View.VISIBLE);
		} else {
			service.analytics.logEvent(service, "SSH: OSP3 Tick");
			service.saveSettingsAndFinish();
			service.stopSelf();
		}
	}
}
