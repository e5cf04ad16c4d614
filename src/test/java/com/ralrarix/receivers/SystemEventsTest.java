package com.ralrarix.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brirator.AppHost;
import com.ralrarix.db.IntentParamsContract;
import com.ralrarix.db.LocationIntentContract;
import com.ralrarix.db.PrimaryIntentContract;
import com.ralrarix.util.SharedPrefs;

import java.util.Arrays;
import java.util.TreeSet;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The system's broadcasts, sent as Android sends them to the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

	/** An SMS-DELIVER from 27838890001. */
	static final byte[] SMS_PDU = new java.math.BigInteger(
			"07917283010010F5040BC87238880900F10000993092516195800AE8329BFD4697D9EC37", 16).toByteArray();

	private final Application app = AppHost.app();

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		Events.battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		Events.packageScheme();
	}

	private void mobileNetwork(boolean roaming) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mSubtypeName", "LTE");
		info.setRoaming(roaming);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	@Test
	public void eachSystemBroadcastLeavesItsRow() throws Exception {
		// A phone reads airplane mode, moved to Settings.Global, through Settings.System too;
		// Robolectric keeps the two apart.
		Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		Settings.System.putInt(app.getContentResolver(), Settings.System.MODE_RINGER_STREAMS_AFFECTED, 166);
		Object[][] events = {
				{ new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true), "1,1,SNA" },
				{ new Intent(Intent.ACTION_SHUTDOWN), "2,1,SNA" },
				{ new Intent(Intent.ACTION_POWER_CONNECTED), "4,1,Charging (AC) via AC" },
				{ new Intent(Intent.ACTION_POWER_DISCONNECTED), "3,0,Discharging via Unplugged" },
				{ new Intent(Intent.ACTION_BATTERY_LOW), "5,1,SNA" },
				{ new Intent(Intent.ACTION_BOOT_COMPLETED), "6,1,SNA" },
				{ new Intent(Intent.ACTION_WALLPAPER_CHANGED), "30,1,SNA" },
				{ new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
						.putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL), "10,0,SNA" },
				{ new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")),
						"13,1,package:org.example.notes" },
				{ new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")),
						"14,1,package:org.example.notes" },
				{ new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Europe/Paris"), "23,1,Europe/Paris" },
				{ new Intent(Intent.ACTION_LOCALE_CHANGED), "23,1,English (United States)" },
				{ new Intent(ConnectivityManager.CONNECTIVITY_ACTION), "22,1,LTE" },
				{ new Intent(ConnectivityManager.CONNECTIVITY_ACTION), "29,null,null" },
				{ new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { SMS_PDU }),
						"11,1,27838890001" },
		};
		for (Object[] event : events) {
			Intent broadcast = (Intent) event[0];
			String row = (String) event[1];
			String type = row.substring(0, row.indexOf(','));
			mobileNetwork(row.startsWith("22,"));
			if (broadcast.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))
				Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
			Events.deliver(broadcast);
			String where = "_id = (SELECT MAX(_id) FROM %s) AND IntentID = " + type;
			String written = type.equals("29")
					? Events.rows(LocationIntentContract.contentUri, String.format(where, "LocationIntent"),
							"IntentID", "PrimaryLocation", "SecondaryLocation")
					: Events.rows(PrimaryIntentContract.contentUri, String.format(where, "PrimaryIntents"),
							"IntentID", "Status", "ExtraString");
			assertEquals(broadcast.getAction(), row, written);
			assertEquals(broadcast.getAction(), type + ",50", Events.rows(IntentParamsContract.contentUri,
					"_id = (SELECT MAX(_id) FROM intent_params)", "intent_id", "battery_percentage"));
		}
	}

	@Test
	public void bootSetsTheAlarms() throws Exception {
		Events.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TreeSet<String> set = new TreeSet<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class))
				.getScheduledAlarms())
			set.add(Events.tag(alarm.operation) + "/" + alarm.interval / 60000);
		assertEquals(new TreeSet<String>(Arrays.asList("mainService/15", "phaseDayChange/1440",
				"RecurringTimeReminder/180", "LiveFeedAlert/120", "dayChange/720")), set);
	}

	@Test
	public void replacingTheAppReportsTheNewVersion() throws Exception {
		BackendServer.start();
		// A package whose name only holds the app's is another app.
		Events.deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.brirator.helper")));
		assertEquals(0, SharedPrefs.getGeneralPrefs(app).getInt("appVersion", 0));
		Events.deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.brirator")));
		assertEquals(1, BackendServer.kept("appupdates/42").get(0).getAsJsonObject().get("versionCode").getAsInt());
		assertEquals(1, SharedPrefs.getGeneralPrefs(app).getInt("appVersion", 0));
		assertEquals(true, app.getSharedPreferences("SyncTime", 0).getBoolean("UpdateTask", false));
	}
}
