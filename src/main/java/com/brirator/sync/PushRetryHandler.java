/*
 * Re-runs failed push and refresh work by reading boolean failure flags from the health monitor
 * preferences and, for each flag that is set, starting the matching SignalsActions task or a
 * PushService intent. The flags are checked independently, so one call can start several retries.
 * Nothing here clears a flag after retrying.
 */
package com.brirator.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrarix.services.PushService;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsActions;

/**
 * @description: PushRetryHandler retries all the pushes and refresh requests
 * 				 whose earlier delivery failed.
 */
public class PushRetryHandler {
	/**
	 * Used both to read the preferences and to launch the tasks and services.
	 */
	private Context context;

	public PushRetryHandler(Context context) {
		this.context = context;
	}

	/**
	 * A flag that was never written reads as false, so only recorded failures are retried.
	 */
	public void retryFailedPushes() {
		SharedPreferences prefs = SharedPrefs.getHealthMonitorPrefs(context);
		if (prefs.getBoolean("isCallSnoozeV2PushReceivedFailed", false)) {
			SignalsActions action = new SignalsActions();
			action.startRefreshTask(context);
		}
		if (prefs.getBoolean("isCallSnoozePushReceivedFailed", false)) {
			SignalsActions action = new SignalsActions();
			action.startSyncFromServer(context);
		}
		if (prefs.getBoolean("isCPAPushReceivedFailed", false)) {
			SignalsActions action = new SignalsActions();
			// The two CPA flags share startTask and differ only in the argument: 1 here, 2 for the
			// type-two flag.
			action.startTask(context, 1);
		}
		if (prefs.getBoolean("isCPAPushTypeTwoReceivedFailed", false)) {
			SignalsActions action = new SignalsActions();
			action.startTask(context, 2);
		}
		if (prefs.getBoolean("isSBAPushReceivedFailed", false)) {
			SignalsActions action = new SignalsActions();
			action.startFavoritesTask(context);
		}
		if (prefs.getBoolean("isBulletinPushReceivedFailed", false)) {
			// The bulletin and phase-time retries go through PushService, selected by the PushType
			// extra, instead of SignalsActions.
			Intent pushBulletin = new Intent(context, PushService.class);
			pushBulletin.putExtra("PushType", "PUSH_TO_GET_BULLETIN");
			context.startService(pushBulletin);
		}
		if (prefs.getBoolean("isLocationContextPushReceivedFailed", false)) { 
			SignalsActions action = new SignalsActions();
			action.startImageTask(context);
		}
		if (prefs.getBoolean("isSSHPushFailed", false)) {
			SignalsActions action = new SignalsActions();
			action.startSshTask(context);
		}
		if (prefs.getBoolean("isPhaseTimePushFailed", false)) {
			Intent phaseTimePush = new Intent(context, PushService.class);
			phaseTimePush.putExtra("PushType", "PUSH_TO_GET_PHASE_TIME");
			context.startService(phaseTimePush);
		}
	}
}
