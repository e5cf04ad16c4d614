package com.ralrarix.sync3;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarix.db.ContentDeleter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.contactsync.CallPhaseSync;

import org.apache.log4j.Logger;

/**
 * This class runs all updates and assorted startup routines
 */
public class StartupUpdater {
	
	private final Logger log = Logger.getLogger(StartupUpdater.class);

	public StartupUpdater(Context context) {
		
		// first check if version has been updated, update if needed
		int lastVersion = SharedPrefs.getGeneralPrefs(context).getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = SignalsHelper.getVersionCode(context);
		if (log.isDebugEnabled()) {
			log.debug("Update Task last version: " + lastVersion);
			log.debug("Update Task current version: " + currentVersion);
		}
		if (currentVersion != lastVersion) {
			AppUpdateTask appTask = new AppUpdateTask(context);
			appTask.execute();
		}
		
		// send the social link request until the update task has succeeded
		if (!context.getSharedPreferences("SyncTime", 0).getBoolean("UpdateTask", false)) {
			SocialLinkSyncTask socialLinkTask = new SocialLinkSyncTask(context);
			socialLinkTask.execute();
		}

		CallPhaseSync.updateHighCallingPhases(context);
		
		// remove bulletins of these event types
		ContentDeleter.deleteBulletinsByEvent(context, 11);
		ContentDeleter.deleteBulletinsByEvent(context, 3);
		ContentDeleter.deleteBulletinsByEvent(context, 10);
		ContentDeleter.deleteBulletinsByEvent(context, 8);
		ContentDeleter.deleteBulletinsByEvent(context, 4);
		ContentDeleter.deleteBulletinsByEvent(context, 15);
		
		// call snooze stays enabled only if automatic mode is enabled too
		SharedPreferences prefs = SharedPrefs
				.getCallSnoozePrefs(context);
		if (prefs.getBoolean("isCallSnoozeEnable", true)
				&& prefs.getBoolean("isAutomaticEnable", true)) {
			SignalsHelper.setSettingBoolean(context, "isCallSnoozeEnable",
					true);
		}else{
			SignalsHelper.setSettingBoolean(context, "isCallSnoozeEnable",
					false);
		}
	}
}
