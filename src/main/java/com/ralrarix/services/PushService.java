package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrarix.util.SignalsActions;
import com.ralrarix.util.SignalsHelper;

import org.apache.log4j.Logger;

/**
 * Receives the server pushes, and the retries of PushRetryHandler, as starts carrying the
 * "PushType" extra, and hands each to the task that fetches or applies it. The bulletin, phase
 * time and ATS tasks stop the service when they end; for every other push the
 * SignalsActions call starts its own task, so the service stops at once.
 */
public class PushService extends Service {

	final Logger log = Logger.getLogger(PushService.class);

	/**
	 * Id of the user whose bulletins and phase times are fetched, set on every start.
	 */
	static int appVersionCode;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		appVersionCode = SignalsHelper.getUserId(this);
		String pushType = intent.getStringExtra("PushType");
		if (log.isDebugEnabled()) {
			log.debug("Push received with type: " + pushType);
		}

		SignalsActions actions = new SignalsActions();
		if ("PUSH_TO_GET_BULLETIN".equals(pushType)) {
			new BulletinPushTask(this).execute();
			return START_NOT_STICKY;
		} else if ("PUSH_TO_GET_PHASE_TIME".equals(pushType)) {
			new PhaseTimePushTask(this).execute();
			return START_NOT_STICKY;
		} else if ("PUSH_TO_GET_ATS_RECOMMENDATION".equals(pushType)
				|| "PUSH_TO_CHECK_MULTIPLE_DEVICES".equals(pushType)) {
			new AtsPushTask(this).execute(intent);
			return START_NOT_STICKY;
		} else if ("PUSH_TO_GET_CPA".equals(pushType)) {
			actions.startTask(this, 1);
		} else if ("PUSH_TO_GET_CPA_TYPE_TWO".equals(pushType)) {
			actions.startTask(this, 2);
		} else if ("PUSH_TO_GET_CALL_SNOOZE".equals(pushType)) {
			actions.startSyncFromServer(this);
		} else if ("PUSH_TO_GET_CALL_SNOOZE_V2".equals(pushType)) {
			actions.startRefreshTask(this);
		} else if ("PUSH_TO_GET_SBA".equals(pushType)) {
			actions.startFavoritesTask(this);
		} else if ("PUSH_TO_GET_LOCATION_CONTEXT".equals(pushType)) {
			actions.startImageTask(this);
		} else if ("PUSH_TO_GET_SSH".equals(pushType)) {
			actions.startSshTask(this);
		} else if ("PUSH_TO_GET_SELF_EVENT".equals(pushType)) {
			actions.startCacheTask(this);
		} else if ("PUSH_TO_SYNC_VERSION".equals(pushType)) {
			actions.startBackgroundSync(this);
		} else if ("PUSH_TO_TOGGLE_PHASE_TYPE".equals(pushType)) {
			actions.togglePhaseType(this);
		} else if ("PUSH_TO_TOGGLE_LOG_LEVEL".equals(pushType)) {
			actions.toggleLogLevel(this);
		} else if ("PUSH_TO_ENABLE_ATS".equals(pushType)) {
			actions.enableAts(this);
		} else if ("PUSH_TO_SAVE_SOCIAL_LINK_STATUS".equals(pushType)) {
			actions.saveSocialLinkStatus(this, intent.getStringExtra("payload"));
		} else if ("PUSH_TO_CLEAR_APP_DATA".equals(pushType)) {
			actions.clearAppData(this);
		} else if (log.isInfoEnabled()) {
			log.info("Push type not handled: " + pushType);
		}

		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
