package com.ralrarix.util.ats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirator.AppHost;
import com.brirator.R;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.AtsAppSuggestionColumns;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.receivers.Events;
import com.ralrarix.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The app-suggestion tile (a type-9 bulletin), built at the day change from the stored suggestions. */
@RunWith(RobolectricTestRunner.class)
public class AtsSyncTest {

	private final Application app = AppHost.app();

	private void suggestion(String packageName, String name, String device, long arrived) {
		ContentValues row = new ContentValues();
		row.put("type", 1);
		row.put("package_name", packageName);
		row.put("name", name);
		row.put("device_name", device);
		row.put("time_of_suggestion_arrived", arrived);
		app.getContentResolver().insert(AtsAppSuggestionColumns.contentUri, row);
	}

	/** The phone's networks as Android reports them, each with its type name: mobile data, and Wi-Fi. */
	private void wifi(boolean connected) {
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
		network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
	}

	private void network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
	}

	private String dayChange() throws Exception {
		Events.fire(Events.alarm("dayChange"));
		return Events.rows(BulletinColumns.contentUri, "SocialType = 9", "FriendsName", "Content", "TextMessage");
	}

	@Test
	public void theDayChangeBuildsTheTileOnTheAllowedNetworkAndAnnouncesNewSuggestions() throws Exception {
		SharedPrefs.getAtsPrefs(app).edit().putBoolean("isAtsInstallEnable", true)
				.putBoolean("isAtsSettingEnableOnWifi", true).putBoolean("isAtsNotificationShownFirstTime", true)
				.commit();
		long now = System.currentTimeMillis();
		suggestion("org.example.notes", "Notes", "Tablet", now - 2 * 86400000L);
		new AlarmScheduler(app).startDayChange();
		NotificationManager notes = app.getSystemService(NotificationManager.class);

		// Wi-Fi only, and the phone is on mobile data.
		wifi(false);
		assertEquals("", dayChange());

		wifi(true);
		String message = app.getString(R.string.newApplicationInstalledOn) + " 'Tablet'."
				+ app.getString(R.string.downloadHere);
		assertEquals("Tablet,[{\"name\":\"Notes\",\"packageName\":\"org.example.notes\"}]," + message, dayChange());
		// Suggestions older than a day are not announced.
		assertNull(shadowOf(notes).getNotification(51000));

		suggestion("org.example.maps", "Maps", "Laptop", now);
		String other = app.getString(R.string.otherDevices);
		assertEquals(other + ",[{\"name\":\"Maps\",\"packageName\":\"org.example.maps\"},"
				+ "{\"name\":\"Notes\",\"packageName\":\"org.example.notes\"}],"
				+ app.getString(R.string.newApplicationInstalledOn) + " '" + other + "'."
				+ app.getString(R.string.downloadHere), dayChange());
		assertNotNull(shadowOf(notes).getNotification(51000));
	}
}
