package com.ralrarix.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;

import com.brirator.AppHost;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.one.Service.MainServiceAlwaysActive;
import com.ralrarix.one.Service.MainServiceAlwaysActiveTest;
import com.ralrarix.receivers.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Place and Wi-Fi reminders fire from what the always-on service hears. */
@RunWith(RobolectricTestRunner.class)
public class ReminderEngineTest {

	private final Application app = AppHost.app();

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		app.startService(new Intent(app, MainServiceAlwaysActive.class));
		AppHost.runStartedServices();
	}

	private String notification(int id) {
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
		return shown.extras.getString(Notification.EXTRA_TITLE) + " / " + shown.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void placeReminderNearAFixGetsItsProximityAlertWhichPostsTheNotification() throws Exception {
		int near = Events.reminder("Type", 3, "Reason", "Buy bread", "Latitude", 48.8791, "Longitude", 2.3522,
				"BSSID", "Bakery");
		int far = Events.reminder("Type", 3, "Reason", "Post the letter", "Latitude", 48.9500, "Longitude", 2.3540,
				"BSSID", "Post office");
		// A fix 2.5 km from the bakery, 10 km from the post office, good to 3 km: its accuracy is the
		// radius searched.
		MainServiceAlwaysActiveTest.fix(48.8566, 2.3522, 3000);
		AppHost.runStartedServices();
		int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT;
		Intent proximity = new Intent("signals.action.proximity.alert");
		assertEquals(null, PendingIntent.getBroadcast(app, far, proximity, flags));

		// The location manager sends the alert when the phone enters the place.
		PendingIntent.getBroadcast(app, near, proximity, flags).send(app, 0,
				new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
		AppHost.settle();
		assertEquals("Buy bread / At Bakery", notification(near));
		assertEquals("0,42", Events.rows(RemindersContract.contentUri, "_id = " + near, "ClientAction", "EditedBy"));
	}

	@Test
	public void connectingToAWifiNetworkFiresItsReminder() throws Exception {
		int id = Events.reminder("Type", 4, "NetworkType", 1, "Reason", "Back up the photos", "SSID", "HomeNet");
		int other = Events.reminder("Type", 4, "NetworkType", 1, "Reason", "Print the tickets", "SSID", "Office");
		int longer = Events.reminder("Type", 4, "NetworkType", 1, "Reason", "Water the plants", "SSID", "HomeNet 5G");
		MainServiceAlwaysActiveTest.joinWifi("HomeNet");
		assertEquals("Back up the photos / Connected to HomeNet", notification(id));
		assertEquals(null, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(other));
		assertEquals(null, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(longer));
		assertEquals("0,42", Events.rows(RemindersContract.contentUri, "_id = " + id, "ClientAction", "EditedBy"));
	}
}
