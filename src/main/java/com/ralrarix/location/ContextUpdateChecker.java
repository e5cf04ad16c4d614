/*
 * Decides from the stored last-context prefs whether to log an analytics event and insert
 * bulletins through CpaManager, skipping this when a context was set under five minutes ago or the
 * validation status is 2.
 */
package com.ralrarix.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.util.SharedPrefs;
import com.brirator.contactsync.CpaManager;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class ContextUpdateChecker {

	
	private static final Logger logger = Logger.getLogger(ContextUpdateChecker.class);
	
	public static void checkContextUpdate(Context context) {
		
		SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(context);
		long updatedTime = prefs.getLong("lastContextTime", 0);
		int lastValidation = prefs.getInt("lastValidationStatus", 0);
		int lastContext = prefs.getInt("lastContextId", 0);
		// Elapsed milliseconds since lastContextTime, where 300000 is five minutes; a missing time
		// defaults to 0, which makes the elapsed time very large.
		long currentTime = System.currentTimeMillis() - updatedTime;
		if((lastContext > 0 && currentTime < 300000) || lastValidation == 2) {
			if(logger.isInfoEnabled())
				logger.info("LC time update for last context received is recent hence new location received in disqualified");
			
		} else {
			if(lastContext > 0) {
				//tracking till this time its showing the data, only means assuming user has used it
				AnalyticsTracker analyticsTracker = new AnalyticsTracker();
				analyticsTracker.startSession(context);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Type",String.valueOf(lastContext));
				analyticsTracker.logEventWithParams(context,"CFV2: Data updated",params);
				analyticsTracker.endSession(context);
			}
			// Runs even when lastContext is not positive; only the analytics event depends on it.
			CpaManager.insertIntoBulletins(context);
		}
	}

	
	public static int getLastContextId(Context context) {
		// Defaults to -1, unlike the 0 default in checkContextUpdate, so a missing key reads
		// differently in the two methods.
		return SharedPrefs.getLastLocationPrefs(context).getInt("lastContextId", -1);
	}
}
