package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The place map as AddReminder starts it ("Select location"), and its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class LocationMapTest {

	private AddReminder addReminder;
	private ShadowActivity.IntentForResult request;

	@Before
	public void setUp() throws Exception {
		AddReminderTest.signedInPhone();
	}

	/** AddReminder's place tab, "Select location": LocationMap opens for result. */
	private LocationMap openMap() {
		addReminder = AddReminderTest.open(new Intent());
		AddReminderTest.type(addReminder, R.id.addReminderReminderEditText, "Buy a postcard");
		AddReminderTest.tab(addReminder, R.id.addReminderLocationRadioButton);
		AddReminderTest.pick(addReminder, R.id.locationPagerLayoutSpinner, 1);
		request = shadowOf(addReminder).getNextStartedActivityForResult();
		assertEquals(LocationMap.class.getName(), request.intent.getComponent().getClassName());
		LocationMap map = Robolectric.buildActivity(LocationMap.class, request.intent).setup().get();
		AppHost.settle();
		return map;
	}

	private static void search(LocationMap map, String query) {
		((SearchView) shadowOf(map).getOptionsMenu().findItem(R.id.add_action_search).getActionView())
				.setQuery(query, true);
		AppHost.settle();
	}

	/** Hands LocationMap's result back to AddReminder, as Android does when it finishes. */
	private void answer(LocationMap map) {
		assertTrue(map.isFinishing());
		ShadowActivity shadow = shadowOf(map);
		shadowOf(addReminder).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
		AppHost.settle();
	}

	@Test
	public void searchedPlaceIsReturnedToAddReminderAndSaved() {
		LocationMap map = openMap();
		search(map, "Eiffel Tower");
		// The phone has no geocoder backend: the web geocoder (stubs/host/data/places.json) answers.
		LatLng marker = map.map.getMarkers().get(0).getPosition();
		assertEquals(48.8583701, marker.latitude, 1e-9);
		assertEquals(2.2944813, map.map.getCameraPosition().target.longitude, 1e-9);
		map.findViewById(R.id.locationMapSaveButton).performClick();
		answer(map);
		AddReminderTest.save(addReminder);

		ContentValues row = AddReminderTest.savedRow(addReminder, 3);
		assertEquals("Eiffel Tower", row.getAsString("BSSID"));
		assertEquals(48.8583701, row.getAsDouble("Latitude"), 1e-4);
		assertEquals(2.2944813, row.getAsDouble("Longitude"), 1e-4);
	}

	@Test
	public void unknownPlaceIsReported() {
		LocationMap map = openMap();
		search(map, "Atlantis");
		assertEquals(map.getString(R.string.unableToGetLocation), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.customdialogOneButtonMessageTextView)).getText().toString());
		assertTrue(map.map.getMarkers().isEmpty());
		map.findViewById(R.id.locationMapSaveButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
	}

	@Test
	public void cancellingTheSearchDropsItsLookup() {
		LocationMap map = openMap();
		List<Runnable> waiting = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		((SearchView) shadowOf(map).getOptionsMenu().findItem(R.id.add_action_search).getActionView())
				.setQuery("Eiffel Tower", true);
		ShadowDialog.getLatestDialog().cancel();
		AppHost.settle();
		AppHost.runTasksInline();
		for (Runnable task : waiting)
			task.run();
		AppHost.settle();
		assertTrue(map.map.getMarkers().isEmpty());
	}

	@Test
	public void pointTappedNearTheCurrentPositionIsNamedAndSaved() {
		PhoneGeocoder.know("Quai Branly, Paris", 48.8584, 2.2950);
		LocationMap map = openMap();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.8580);
		fix.setLongitude(2.2940);
		fix.setAccuracy(30);
		shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(fix);
		AppHost.settle();
		assertEquals(48.8580, map.map.getCameraPosition().target.latitude, 1e-9);
		View mapView = map.getFragmentManager().findFragmentById(R.id.locationMapView).getView();
		tap(mapView, mapView.getWidth() / 2f + 20, mapView.getHeight() / 2f - 20);
		LatLng tapped = map.map.getMarkers().get(map.map.getMarkers().size() - 1).getPosition();
		assertTrue(tapped.latitude > 48.8580 && tapped.longitude > 2.2940);
		map.findViewById(R.id.locationMapSaveButton).performClick();
		assertNull(shadowOf(map).getResultIntent().getStringExtra("Query"));
		answer(map);
		AddReminderTest.save(addReminder);

		ContentValues row = AddReminderTest.savedRow(addReminder, 3);
		assertEquals("Quai Branly, Paris", row.getAsString("BSSID"));
		assertEquals(tapped.latitude, row.getAsDouble("Latitude"), 1e-4);
	}

	@Test
	public void offlineWithoutARecentFixTheMapSaysSo() {
		shadowOf(AppHost.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		LocationMap map = openMap();
		assertEquals(map.getString(R.string.noInternet), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.customdialogOneButtonMessageTextView)).getText().toString());
	}

	@Test
	public void backCancelsTheChoice() {
		LocationMap map = openMap();
		map.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
		answer(map);
		assertEquals(0, ((Spinner) addReminder.findViewById(R.id.locationPagerLayoutSpinner)).getSelectedItemPosition());
		assertFalse(addReminder.isFinishing());
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.settle();
	}
}
