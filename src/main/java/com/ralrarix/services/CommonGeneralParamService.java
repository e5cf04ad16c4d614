/*
 * Writes one location-context log row per start and then stops. The row holds the start intent's
 * type, the current date and time, the last saved context id, the battery level and the phase
 * type. The service keeps no state between starts apart from the timestamp helper and telephony
 * manager created in onCreate.
 */
package com.ralrarix.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;

import org.apache.log4j.Logger;

public class CommonGeneralParamService extends Service {

	private final Logger logger = Logger.getLogger(CommonGeneralParamService.class);
	private TelephonyManager telephonyManager;
	private TimeStamper deviceInfo;
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (logger.isInfoEnabled())
			logger.info("Service on create");
		deviceInfo = new TimeStamper();
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (logger.isInfoEnabled())
			logger.info("Service on on start Command");
		int contextId;
		SharedPreferences locationContextPrefs = SharedPrefs.getLastLocationPrefs(this);
		// Defaults to 0 when no context id has been saved.
		contextId = locationContextPrefs.getInt("lastContextId", 0);
		
		// A missing IntentType extra is logged as -1.
		ContentWriter.insertLocationContextLog(this, intent.getIntExtra("IntentType", -1), deviceInfo.formatDate(), deviceInfo.formatTime(), contextId, SignalsHelper.getBatteryLevel(this), SignalsHelper.getPhaseType(this));
		stopSelf();
		// The service is not restarted after being killed, so rows are only written for intents
		// that were actually delivered.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (logger.isInfoEnabled())
			logger.info("Service on Destroy");
	}

}
