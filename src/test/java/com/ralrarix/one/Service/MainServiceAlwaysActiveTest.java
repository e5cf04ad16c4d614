package com.ralrarix.one.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.brirator.AppHost;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.LocationIntentContract;
import com.ralrarix.db.PrimaryIntentContract;
import com.ralrarix.receivers.Events;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainServiceAlwaysActiveTest {

	private final Application app = AppHost.app();

	/** The newest row of a type in a log table. */
	private static String row(Uri table, int type, String... columns) {
		return Events.rows(table, "IntentID = " + type, columns).split(";")[0];
	}

	/** A fix from the network provider, as the phone reports it to the service's listener. */
	public static void fix(double latitude, double longitude, float accuracy) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(accuracy);
		fix.setTime(System.currentTimeMillis());
		shadowOf(AppHost.app().getSystemService(LocationManager.class)).simulateLocation(fix);
		AppHost.settle();
	}

	/** The phone joins a Wi-Fi network: its connection info, then the network state broadcast. */
	public static void joinWifi(String ssid) throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID(ssid);
		shadowOf(wifi).setBSSID("00:11:22:33:44:55");
		shadowOf(AppHost.app().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		Events.deliver(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, true)));
	}

	@Test
	public void eachChangeOnThePhoneReachesTheServiceThatRecordsIt() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		// The "mainService" alarm starts the service when the activity manager does not list it.
		new AlarmScheduler(app).startMainService();
		ShadowAlarmManager.ScheduledAlarm restart = shadowOf(app.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		assertEquals(Arrays.asList(MainServiceAlwaysActive.class), Events.fire(restart));

		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(12, 345);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCellLocation(cell);
		AppHost.runStartedServices();
		assertEquals("[12,345,-1]", row(LocationIntentContract.contentUri, 17, "PrimaryLocation"));

		fix(48.8566, 2.3522, 1500);
		AppHost.runStartedServices();
		assertEquals("48.8566,2.3522", row(LocationIntentContract.contentUri, 18, "PrimaryLocation",
				"SecondaryLocation"));

		joinWifi("HomeNet");
		assertEquals("\"HomeNet\",00:11:22:33:44:55", row(LocationIntentContract.contentUri, 28, "PrimaryLocation",
				"SecondaryLocation"));

		Events.deliver(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLED));
		assertEquals("0", row(PrimaryIntentContract.contentUri, 15, "Status"));

		Events.deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
				ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true)));
		assertEquals("1", row(PrimaryIntentContract.contentUri, 19, "Status"));

		Events.deliver(new Intent("com.android.music.playstatechanged").putExtra("playing", true)
				.putExtra("artist", "Nina Simone").putExtra("track", "Feeling Good"));
		assertEquals("Nina Simone - Feeling Good", row(PrimaryIntentContract.contentUri, 24, "ExtraString"));

		Events.deliver(new Intent(Camera.ACTION_NEW_PICTURE)
				.setDataAndType(Uri.parse("content://media/external/images/media/7"), "image/jpeg"));
		assertEquals("content://media/external/images/media/7", row(PrimaryIntentContract.contentUri, 25,
				"ExtraString"));

		// The user's return: the presence row, then the context and battery row.
		Events.deliver(new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals("0,50;1,NA", Events.rows(PrimaryIntentContract.contentUri, "IntentID = 31", "Status",
				"ExtraString"));

		// Running, it is found by its name and not started again.
		assertEquals(0, Events.fire(restart).size());
	}
}
