package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrarix.util.SignalsHelper;

import org.apache.log4j.Logger;

/**
 * Uploads the reminders marked for sync right after the user saved one; the task stops the
 * service when the upload ends.
 */
public class ReminderForceSyncService extends Service {

	private final Logger logger = Logger.getLogger(ReminderForceSyncService.class);

	/**
	 * Id of the user the reminders are uploaded for, set on every start.
	 */
	static int appVersionCode;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (logger.isInfoEnabled())
			logger.info("Reminder force sync started");
		appVersionCode = SignalsHelper.getUserId(this);
		new ReminderForceSyncTask(this).execute();
		return START_NOT_STICKY;
	}
}
