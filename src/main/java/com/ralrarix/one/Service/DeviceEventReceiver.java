package com.ralrarix.one.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralrarix.services.ActionCameraMediaChangeService;
import com.ralrarix.services.ActionConnectionProviderService;
import com.ralrarix.services.ActionMusicPlaybackService;
import com.ralrarix.services.ActionNetworkDataService;
import com.ralrarix.services.ActionReadLaunchAppService;

/**
 * Registered by the main service for the Wi-Fi state, the Wi-Fi connection, mobile data, music
 * playback, new photos and videos and the user's return to the device (unlock).
 */
class DeviceEventReceiver extends BroadcastReceiver {

	/** Sent by music players when a track starts or stops, with "artist", "track" and "playing". */
	static final String MUSIC_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";

	final MainServiceAlwaysActive service;
	/** Whether mobile data was last seen connected; null before the first report. */
	private Boolean lastMobileConnected;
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
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
					&& !Boolean.valueOf(networkInfo.isConnected()).equals(lastMobileConnected)) {
				lastMobileConnected = networkInfo.isConnected();
				// IntentType 19 records mobile data on; without it the service records it off.
				Intent dataIntent = new Intent(context, ActionNetworkDataService.class);
				if (lastMobileConnected) {
					dataIntent.putExtra("IntentType", 19);
				}
				context.startService(dataIntent);
			}
		} else if (MUSIC_PLAYSTATE_CHANGED.equals(action)) {
			if (intent.getBooleanExtra("playing", false)) {
				Intent musicIntent = new Intent(context, ActionMusicPlaybackService.class);
				musicIntent.putExtra("IntentType", 24);
				musicIntent.putExtra("ExtraString", intent.getStringExtra("artist") + " - "
						+ intent.getStringExtra("track"));
				context.startService(musicIntent);
			}
		} else if (Camera.ACTION_NEW_PICTURE.equals(action) || Camera.ACTION_NEW_VIDEO.equals(action)) {
			Intent mediaIntent = new Intent(context, ActionCameraMediaChangeService.class);
			mediaIntent.putExtra("IntentType", 25);
			mediaIntent.putExtra("ExtraString", intent.getDataString());
			context.startService(mediaIntent);
		}
	}
}
