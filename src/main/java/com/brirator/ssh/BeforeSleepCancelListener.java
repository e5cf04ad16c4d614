/*
 * Handles the overlay's cancel button: it turns the isSSHEnable setting off, records a "No" answer
 * for the first prompt and stops the service, whose onDestroy removes the overlay.
 */
package com.brirator.ssh;

import android.view.View;

import com.ralrarix.util.SignalsHelper;

class BeforeSleepCancelListener implements View.OnClickListener {
	final BeforeSleepService service;

	BeforeSleepCancelListener(BeforeSleepService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		SignalsHelper.setSettingBoolean(service, "isSSHEnable", false);
		service.trackEvent("SSH: OSP1 Action", "No");
		service.stopSelf();
	}
}
