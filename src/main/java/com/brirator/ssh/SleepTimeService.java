/*
 * Runs SshSleepManager.handleSleepTime on a worker thread for each queued intent, ignoring the
 * intent's contents, then cancels notification 1000001. IntentService stops itself once its queue
 * is empty, so no explicit stop call is needed.
 */
package com.brirator.ssh;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;

import org.apache.log4j.Logger;

public class SleepTimeService extends IntentService {

	private final Logger logger = Logger.getLogger(SleepTimeService.class);

	public SleepTimeService() {
		super("SleepTimeService");
		if (logger.isInfoEnabled())
			logger.info("SSH Sleep Service created");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (logger.isInfoEnabled())
			logger.info("SSH Sleep Service on Destroy");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SshSleepManager.handleSleepTime(this);
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(1000001);
	}

}
