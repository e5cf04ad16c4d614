package com.ralrarix.one.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralrarix.services.ActionConnectionProviderService;
import com.ralrarix.services.ActionReadLaunchAppService;

/**
 * Registered by the main service for the Wi-Fi state, the Wi-Fi connection and the user's
 * return to the device (unlock).
 */
class DeviceEventReceiver extends BroadcastReceiver {

	final MainServiceAlwaysActive service;
	/**
	 * SSID of the access point last sent, null while not connected. The connection broadcast
	 * repeats while connected; only a new access point is sent.
	 */
	private String lastSsid;

	DeviceEventReceiver(MainServiceAlwaysActive service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_USER_PRESENT.equals(action)) {
			context.startService(new Intent(context, ActionReadLaunchAppService.class));
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			// Status 1 Wi-Fi on, 0 Wi-Fi off; the enabling and disabling steps are not sent.
			if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
				Intent stateIntent = new Intent(context, ActionConnectionProviderService.class);
				stateIntent.putExtra("IntentType", 15);
				stateIntent.putExtra("Status", state == WifiManager.WIFI_STATE_ENABLED ? 1 : 0);
				context.startService(stateIntent);
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (networkInfo != null && networkInfo.isConnected()) {
				WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				String ssid = wifiInfo.getSSID();
				if (ssid != null && !ssid.equals(lastSsid)) {
					lastSsid = ssid;
					// The SSID as WifiInfo gives it, in quotes: reminders match it against their
					// SSID column and the location context compares it with getSSID().
					service.sendLocation(28, ssid, wifiInfo.getBSSID());
				}
			} else {
				lastSsid = null;
			}
		}
	}
}
