/*
 * Lowers the service's shared sleepDuration by one and shows it, but only while the value is above
 * the one captured when the duration controls appeared; for example, starting at 7, a tap at 8
 * gives 7 and a tap at 7 does nothing.
 */
package com.brirator.ssh;

import android.view.View;
import android.widget.TextView;

class SleepDecrementListener implements View.OnClickListener {
	final BeforeSleepService service;
	final int originalDuration;
	final TextView durationView;

	SleepDecrementListener(BeforeSleepService service, int originalDuration,
			TextView durationView) {
		this.service = service;
		this.originalDuration = originalDuration;
		this.durationView = durationView;
	}

	@Override
	public void onClick(View v) {
		if (originalDuration < service.sleepDuration) {
			service.sleepDuration--;
			durationView.setText(String.valueOf(service.sleepDuration));
		}
	}
}
