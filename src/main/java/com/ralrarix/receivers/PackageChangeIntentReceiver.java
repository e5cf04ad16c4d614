package com.ralrarix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.services.ActionPackageChangeService;
import com.ralrarix.services.AtsService;
import com.ralrarix.services.CommonGeneralParamService;
import com.ralrarix.sync3.StartupUpdater;
import com.ralrarix.util.SignalsActions;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.ats.ServerUrls;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This receiver is notified of package add, remove and replace events.
 */
public class PackageChangeIntentReceiver extends BroadcastReceiver {

	private final Logger log = Logger
			.getLogger(PackageChangeIntentReceiver.class);
	/**
	 * Static so the value outlives this receiver instance within the process. It holds the full
	 * data string (for example "package:<name>"), not the bare package name.
	 */
	private static String lastRemovedPackage;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String data = intent.getData().toString();
			// Event type 13 is sent for an added package; only the action service gets the data
			// string.
			startPackageChangeServices(13, data, context);
			// The data string is expected as "package:<name>", so index 1 is the name after the
			// scheme.
			String packageName[] = data.split(":");
			boolean isDeletePackage = ServerUrls.deleteAtsPackage(context,
					packageName[1]);
			if (isDeletePackage) {
				AnalyticsTracker mTracker = new AnalyticsTracker();
				mTracker.startSession(context);
				mTracker.logEvent(context, "ATS: Data calculated");
				mTracker.endSession(context);
			}
			if (log.isDebugEnabled()) {
				log.debug("ats package Added not for sync: "
						+ lastRemovedPackage);
				log.debug("ats package delete because its in package suggestion: "
						+ isDeletePackage);
			}
			if (ServerUrls.isAtsInstallEnabled(context) && !isDeletePackage) {
				/*
				 * if a package get added and it was not marke deleted then do
				 * a fre calculation
				 */
				if ((lastRemovedPackage == null)
						|| (!lastRemovedPackage.equals(data))) {
					// On an update Android broadcasts a removal and then an add for the same
					// package, so an add matching the last removed data string skips this
					// recalculation.
					Intent atsIntent = new Intent(context, AtsService.class);
					atsIntent.putExtra("package_name", packageName[1]);
					context.startService(atsIntent);
					if (log.isDebugEnabled()) {
						log.debug("ats package Added for sync: "
								+ packageName[1]);
					}
				}
			}
			lastRemovedPackage = null;
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// Stored before the services start so that a following add of the same package can be
			// recognised.
			lastRemovedPackage = intent.getData().toString();
			startPackageChangeServices(14, lastRemovedPackage,
					context);
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			String packageData = intent.getData().toString();
			// This is an exact match on the whole data string, so only this package takes this
			// branch.
			if (packageData.equals("package:com.brirator")) {
				// A non-zero user id runs the upgrade handler. A zero user id is logged with the
				// device id and then all app data is cleared.
				if (SignalsHelper.getUserId(context) != 0) {
					new StartupUpdater(context);
				} else {
					if (log.isInfoEnabled()) {
						log.info("Package install and app rest as zero user id");
					}
					/* track the reset caused by a zero user id */
					AnalyticsTracker mTracker = new AnalyticsTracker();
					mTracker.startSession(context);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("Imei", SignalsHelper.getDeviceId2(context));
					mTracker.logEventWithParams(context, "User id zero",
							hashMap);
					mTracker.endSession(context);
					new SignalsActions().clearAppData(context);
				}
			}
		}
	}

	/**
	 * Starts the action service with the event type and data string. The common service receives
	 * only the event type.
	 */
	public void startPackageChangeServices(int eventType, String etAppName,
			Context context) {
		Intent actionIntent = new Intent(context,
				ActionPackageChangeService.class);
		Intent commonServiceIntent = new Intent(context,
				CommonGeneralParamService.class);
		actionIntent.putExtra("IntentType", eventType);
		actionIntent.putExtra("ExtraString", etAppName);
		commonServiceIntent.putExtra("IntentType", eventType);
		// starting the services
		context.startService(actionIntent);
		context.startService(commonServiceIntent);
	}

}
