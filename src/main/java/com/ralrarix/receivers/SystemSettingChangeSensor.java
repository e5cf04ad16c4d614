package com.ralrarix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrarix.services.ActionLocationService;
import com.ralrarix.services.ActionSystemSettingService;
import com.ralrarix.services.CommonGeneralParamService;

import org.apache.log4j.Logger;

/**
 * Receives changes in system settings and connectivity and forwards them to
 * the action services.
 */
public class SystemSettingChangeSensor extends BroadcastReceiver {

	private NetworkInfo activeNetworkInfo;
	private ConnectivityManager connectivityManager;

	private final Logger log = Logger
			.getLogger(SystemSettingChangeSensor.class);

	/**
	 * @param intent
	 *            [Used to Get the Broadcast Messages for the System setting
	 *            changes]
	 */

	@Override
	public void onReceive(Context context, Intent intent) {

		if (log.isDebugEnabled()) {
			log.debug("Intent is: " + intent.getAction());
		}

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// Roaming is checked first, so a roaming mobile connection sends 22 and never 29. With
			// no active network, nothing is sent.
			if (activeNetworkInfo != null && activeNetworkInfo.isRoaming()) {
				if (log.isDebugEnabled()) {
					log.debug("Intent is: 22");
				}
				startSettingService(context, ActionSystemSettingService.class,
						22, activeNetworkInfo.getSubtypeName());
			} else if (activeNetworkInfo != null
					&& activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED
					&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (log.isDebugEnabled()) {
					log.debug("Intent is: 29");
				}
				startSettingService(context, ActionLocationService.class,
						29, "");
			}
		} else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			// Time zone and locale changes share protocol 23. Only the ExtraString, a zone id or a
			// locale display name, tells them apart.
			startSettingService(context, ActionSystemSettingService.class,
					23, intent.getStringExtra("time-zone"));
		} else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
			Configuration config = context.getResources().getConfiguration();
			startSettingService(context, ActionSystemSettingService.class,
					23, config.locale.getDisplayName());
		}

	}

	/**
	 * The given service receives the protocol and ExtraString. CommonGeneralParamService receives
	 * only the protocol.
	 */
	public void startSettingService(Context context, Class<?> serviceName,
			int protocol, String eventType) {
		Intent actionIntent = new Intent(context, serviceName);
		Intent commonServiceIntent = new Intent(context,
				CommonGeneralParamService.class);
		actionIntent.putExtra("IntentType", protocol);
		actionIntent.putExtra("ExtraString", eventType);
		commonServiceIntent.putExtra("IntentType", protocol);
		// starting the services
		context.startService(actionIntent);
		context.startService(commonServiceIntent);
		context.stopService(commonServiceIntent);

	}

}
