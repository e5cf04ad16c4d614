package com.ralrarix.location;

import static com.brirator.activity.HomeScreen.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.google.gson.JsonObject;
import com.ralrarix.dataobject.LocationContextDO;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LocationContextContract;
import com.ralrarix.notification.NotificationActivity;
import com.ralrarix.one.Service.MainServiceAlwaysActive;
import com.ralrarix.one.Service.MainServiceAlwaysActiveTest;
import com.ralrarix.receivers.Events;
import com.ralrarix.services.PushService;
import com.ralrarix.util.SharedPrefs;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Place context: the always-on service's fixes, Wi-Fi and towers matched against the stored
 * places, the question and its answers, and the push that trades answers for places.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceContextTest {

	private final Application app = AppHost.app();
	private final SharedPreferences last = SharedPrefs.getLastLocationPrefs(app);

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		AppHost.runTasksInline();
		AppHost.signIn(42);
		PhoneData.install();
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		app.startService(new Intent(app, MainServiceAlwaysActive.class));
		AppHost.runStartedServices();
	}

	/** A place as the push stores it (status 0), or as applyRule learns it (status -1). */
	private void place(int contextId, int signal, String one, String two, boolean learnt) {
		LocationContextDO place = new LocationContextDO();
		place.setContextId(contextId);
		place.setIntentId(signal);
		place.setPriority(1);
		place.setPrimaryLocation(one);
		place.setSecondaryLocation(two);
		if (learnt)
			ContentWriter.insertLocationContextWithStatus(app, place);
		else
			ContentWriter.insertLocationContext(app, place);
	}

	/** A network fix ten minutes on, the least time between the updates the service asks for. */
	private void fix(double latitude, double longitude) throws Exception {
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		AppHost.settle();
		AppHost.runStartedServices();
	}

	/** The phone joins a Wi-Fi network, which the connectivity manager then reports connected. */
	private void wifi(String ssid) throws Exception {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, true));
		MainServiceAlwaysActiveTest.joinWifi(ssid);
	}

	private Notification question() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(55400);
	}

	/** Taps a button of the place question and runs the activity it starts. */
	private void answer(int label) throws Exception {
		for (Notification.Action action : question().actions)
			if (app.getString(label).equals(String.valueOf(action.title)))
				action.actionIntent.send();
		AppHost.settle();
		Robolectric.buildActivity(NotificationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	private void push() throws Exception {
		app.startService(new Intent(app, PushService.class).putExtra("PushType", "PUSH_TO_GET_LOCATION_CONTEXT"));
		AppHost.runStartedServices();
	}

	private static String places() {
		return Events.rows(LocationContextContract.contentUri, null, "context_id", "intent_id", "value_one",
				"value_two", "validation_status");
	}

	@Test
	public void fixAtAStoredPlaceAsksAndYesTeachesItTheWifiAndTowerWhichThenMatch() throws Exception {
		place(1, 18, "48.857", "2.352", false);
		wifi("HomeNet");
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(12, 345);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCellLocation(cell);
		AppHost.runStartedServices();
		fix(48.8566, 2.3522);
		assertEquals(1, count(BulletinColumns.contentUri, "SocialType = 11 AND Event = 1"));

		answer(R.string.yes);
		assertNull(question());
		assertEquals(0, count(BulletinColumns.contentUri, "SocialType = 11"));
		assertEquals("1,28,\"HomeNet\",null,-1;1,17,12,345,-1;1,18,48.857,2.352,1", places());

		// Away on another network, then back home: the learnt Wi-Fi row gives the place without asking.
		wifi("Cafe");
		assertEquals(0, last.getInt("lastContextId", -1));
		wifi("HomeNet");
		assertEquals(1, last.getInt("lastContextId", -1));
		assertEquals(-1, last.getInt("lastValidationStatus", 0));
		assertNull(question());
	}

	@Test
	public void unknownPlaceClearsTheContextUnlessTheLearntWifiStillHolds() throws Exception {
		place(1, 18, "48.857", "2.352", false);
		fix(48.8566, 2.3522);
		assertEquals(1, last.getInt("lastContextId", -1));
		fix(48.8000, 2.3000);
		assertEquals(0, last.getInt("lastContextId", -1));
		assertEquals(0, count(BulletinColumns.contentUri, "SocialType = 11"));
		assertNull(question());

		// Still on the learnt home Wi-Fi, a fix at a place of no context keeps home.
		place(1, 28, "\"HomeNet\"", null, true);
		wifi("HomeNet");
		fix(48.7000, 2.2000);
		assertEquals(1, last.getInt("lastContextId", -1));
	}

	/** A location log as the sync uploads it to the backend for user 43 (workday 6 May 2024). */
	public static void logged(int signal, String time, String one, String two) {
		JsonObject log = new JsonObject();
		log.addProperty("userId", 43);
		log.addProperty("intentId", signal);
		log.addProperty("date", "2024-05-06");
		log.addProperty("time", time + ":00.000");
		log.addProperty("primaryLocation", one);
		log.addProperty("secondaryLocation", two);
		log.addProperty("isWorkday", 1);
		BackendServer.keep("locationlogs/43", log);
	}

	@Test
	public void aNewUsersPlacesAreWhereTheirFixesGatherByNightAndByDay() throws Exception {
		AppHost.signIn(43);
		logged(18, "06:10", "48.85661", "2.35222");
		logged(18, "07:20", "48.85659", "2.35218");
		logged(28, "06:30", "\"HomeNet\"", "00:11:22:33:44:55");
		logged(28, "22:30", "\"HomeNet\"", "00:11:22:33:44:55");
		logged(18, "10:05", "48.89210", "2.23740");
		logged(18, "15:40", "48.89212", "2.23738");
		// Seen once only, at night: no place.
		logged(18, "23:00", "48.70000", "2.20000");
		// The office network of one day is no place either.
		logged(28, "11:00", "\"OfficeNet\"", "66:77:88:99:aa:bb");
		push();
		assertEquals("1,28,\"HomeNet\",null,0;2,18,48.892,2.237,0;1,18,48.857,2.352,0", places());

		fix(48.8566, 2.3522);
		assertEquals(1, count(BulletinColumns.contentUri, "SocialType = 11 AND Event = 1"));
	}

	@Test
	public void pushStoresTheActivePlacesThenSendsTheNoAndDropsThatPlace() throws Exception {
		push();
		assertEquals("2,28,\"OfficeNet\",null,0;2,18,48.892,2.237,0;1,18,48.857,2.352,0", places());
		fix(48.8921, 2.2374);
		answer(R.string.no);
		assertEquals(1, count(LocationContextContract.contentUri, "context_id = 2 AND intent_id = 18 AND validation_status = 2"));

		push();
		JsonObject sent = BackendServer.kept("locationresult/42").get(0).getAsJsonObject();
		assertEquals("2,2,18,48.892,2.237", sent.get("userResponse") + "," + sent.get("contextId") + ","
				+ sent.get("intentId") + "," + sent.get("latitude") + "," + sent.get("longitude"));
		assertEquals("2,28,\"OfficeNet\",null,0;1,18,48.857,2.352,0", places());
		assertEquals(false, SharedPrefs.getLocationValidPrefs(app).getBoolean("isValueNeedToBeSync", true));
		assertEquals(2, BackendServer.kept("acknowledge/42").size());
		assertEquals(false, SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isLocationContextPushReceivedFailed", true));
	}
}
