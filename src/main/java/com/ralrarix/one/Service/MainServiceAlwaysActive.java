package com.ralrarix.one.Service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralrarix.services.ActionLocationService;

import org.apache.log4j.Logger;

/**
 * The always-on sensing service. It watches the cell tower, the location fixes, the Wi-Fi state
 * and connection, mobile data, music playback, new photos and videos and the user's return to
 * the device, and hands each change to the service that records and acts on it:
 * ActionLocationService (IntentType 17 cell tower, 18 location fix, 28 Wi-Fi access point),
 * ActionConnectionProviderService (15 Wi-Fi on or off), ActionNetworkDataService (19 mobile data),
 * ActionMusicPlaybackService (24), ActionCameraMediaChangeService (25) and
 * ActionReadLaunchAppService (user present). The "mainService" alarm starts it again whenever it
 * is not running.
 */
public class MainServiceAlwaysActive extends Service {

	final Logger logger = Logger.getLogger(MainServiceAlwaysActive.class);
	private TelephonyManager telephonyManager;
	private LocationManager locationManager;
	private CellTowerListener cellTowerListener;
	private LocationFixListener locationFixListener;
	private DeviceEventReceiver deviceEventReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (logger.isInfoEnabled())
			logger.info("Main service on create");

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		cellTowerListener = new CellTowerListener(this);
		telephonyManager.listen(cellTowerListener, PhoneStateListener.LISTEN_CELL_LOCATION);

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationFixListener = new LocationFixListener(this);
		if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			// A fix at most every 10 min, and only after a move of 250 m: the distance after which
			// ReminderEngine registers the proximity alerts anew.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000L, 250F,
					locationFixListener);
		}

		// The Wi-Fi and connectivity broadcasts are sticky, so the current state arrives at once.
		deviceEventReceiver = new DeviceEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(DeviceEventReceiver.MUSIC_PLAYSTATE_CHANGED);
		registerReceiver(deviceEventReceiver, filter);
		// A new photo or video carries its media URI, so its filter needs the data types.
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Camera.ACTION_NEW_PICTURE);
		mediaFilter.addAction(Camera.ACTION_NEW_VIDEO);
		try {
			mediaFilter.addDataType("image/*");
			mediaFilter.addDataType("video/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			logger.error("Media type: ", e);
		}
		registerReceiver(deviceEventReceiver, mediaFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		telephonyManager.listen(cellTowerListener, PhoneStateListener.LISTEN_NONE);
		locationManager.removeUpdates(locationFixListener);
		unregisterReceiver(deviceEventReceiver);
		if (logger.isInfoEnabled())
			logger.info("Main service on destroy");
	}

	/**
	 * Starts ActionLocationService with the location extras it reads for the type.
	 */
	void sendLocation(int intentType, String primaryLocation, String secondaryLocation) {
		startService(locationIntent(intentType, primaryLocation, secondaryLocation));
	}

	/**
	 * The ActionLocationService intent of a type, before any extra of its own is added.
	 */
	Intent locationIntent(int intentType, String primaryLocation, String secondaryLocation) {
		if (logger.isDebugEnabled())
			logger.debug("Location intent " + intentType + ": " + primaryLocation + ", " + secondaryLocation);
		Intent intent = new Intent(this, ActionLocationService.class);
		intent.putExtra("IntentType", intentType);
		intent.putExtra("PrimaryLocation", primaryLocation);
		intent.putExtra("SecondaryLocation", secondaryLocation);
		return intent;
	}
}
