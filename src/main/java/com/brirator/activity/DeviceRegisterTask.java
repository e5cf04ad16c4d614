/*
 * Runs device registration off the main thread through the owning onboarding activity. Back on the
 * main thread it completes account setup, saves the stage, and launches the init, favorites and
 * setup tasks. It flags the registration as not done unless the server answered 204 No Content.
 */
package com.brirator.activity;

import android.os.AsyncTask;

import com.ralrarix.util.SignalsActions;

import java.net.HttpURLConnection;

class DeviceRegisterTask extends AsyncTask<Integer, Integer, Integer> {

	private final OnBoardingRegister owner;
	/**
	 * Holds the last value returned by the owner's registerDevice.
	 */
	private int result = 0;

	DeviceRegisterTask(OnBoardingRegister owner) {
		this.owner = owner;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return registerDevice(params);
	}

	protected Integer registerDevice(Integer... params) {
		result = owner.registerDevice();
		return result == 0 ? 0 : result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		onDeviceRegistered(result);
	}

	protected void onDeviceRegistered(Integer result) {
		super.onPostExecute(result);

		// Setup follows on every result, including failures; only the 204 check below depends on
		// the code.
		onRegistrationComplete();

		if (owner.logger.isDebugEnabled())
			owner.logger.debug("Device registertion completed: " + result);

		// Any other code, e.g. 200 or 500, marks the device registration as not done.
		if (result != HttpURLConnection.HTTP_NO_CONTENT) {
			owner.markDeviceRegNotDone();
		}
	}

	private void onRegistrationComplete() {
		owner.finishAccountSetup(owner.email);

		owner.saveRegisterStage();

		new OnBoardingInitTask(owner).execute(new Integer[]{0});

		updateDeviceSettings();

		new OnBoardingSetupTask(owner).execute(new Integer[]{0});
	}

	private void updateDeviceSettings() {
		new SignalsActions().startFavoritesTask(owner);
	}
}
