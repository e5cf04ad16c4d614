/*
 * Raises the service's shared sleepDuration by one and shows it, stopping at 12: a tap at 11 gives
 * 12, and a tap at 12 or more does nothing.
 */
package com.brirator.ssh;

import android.view.View;
import android.widget.TextView;

class SleepIncrementListener implements View.OnClickListener {
	final BeforeSleepService service;
	final TextView durationView;

	SleepIncrementListener(BeforeSleepService service, TextView durationView) {
		this.service = service;
		this.durationView = durationView;
	}

	@Override
	public void onClick(View v) {
		if (12 > service.sleepDuration) {
			service.sleepDuration++;
			durationView.setText(String.valueOf(service.sleepDuration));
		}
	}
}
