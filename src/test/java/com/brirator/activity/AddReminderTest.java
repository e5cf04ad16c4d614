package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.brirator.fixedtime.AlertDateFormatter;
import com.brirator.widget.ReminderLoader;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.receivers.FixedTimeReceiver;
import com.ralrarix.util.SignalsHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** AddReminder as Android starts it: each type saved, an edit, the description's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class AddReminderTest {

	private PhoneData phone;

	@Before
	public void setUp() throws Exception {
		phone = signedInPhone();
	}

	/**
	 * A signed-in user's phone: contacts, on Wi-Fi "HomeNet" (also knowing "Office"), a geocoder
	 * without backend; the backend replacement runs.
	 */
	static PhoneData signedInPhone() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		// What sign-up leaves: the reminders' sequence starts at 1.
		ContentWriter.insertSequenceId(AppHost.app(), "Reminders", 1);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager connectivity = AppHost.app().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		for (String ssid : new String[] { "HomeNet", "Office" }) {
			WifiConfiguration network = new WifiConfiguration();
			network.SSID = "\"" + ssid + "\"";
			AppHost.app().getSystemService(WifiManager.class).addNetwork(network);
		}
		PhoneGeocoder.known.clear();
		BackendServer.start();
		return PhoneData.install();
	}

	static AddReminder open(Intent intent) {
		AddReminder screen = Robolectric.buildActivity(AddReminder.class,
				intent.setClass(AppHost.app(), AddReminder.class)).setup().windowFocusChanged(true).get();
		AppHost.settle();
		return screen;
	}

	/** Types into a text field. */
	static void type(AddReminder screen, int id, String text) {
		screen.findViewById(id).requestFocus();
		((TextView) screen.findViewById(id)).setText(text);
		AppHost.settle();
	}

	/** Taps a type tab and lets its panel slide in. */
	static void tab(AddReminder screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void pick(AddReminder screen, int spinnerId, int position) {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		AppHost.settle();
	}

	static View saveTick(AddReminder screen) {
		AppHost.settle();
		return shadowOf(screen).getOptionsMenu().findItem(R.id.action_addReminderSave).getActionView();
	}

	static void save(AddReminder screen) {
		View tick = saveTick(screen);
		assertTrue("save enabled", tick.isEnabled());
		tick.performClick();
		AppHost.settle();
	}

	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Taps the one suggestion left once the field's filter has run. The field opens its drop-down
	 * here: Robolectric reports its window as gone, so the field does not open it itself.
	 */
	static void pickOnlySuggestion(AutoCompleteTextView field) throws InterruptedException {
		for (int i = 0; i < 200 && field.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			AppHost.settle();
		}
		assertEquals(1, field.getAdapter().getCount());
		field.showDropDown();
		AppHost.settle();
		ReflectionHelpers.<ListPopupWindow>getField(field, "mPopup").performItemClick(0);
		AppHost.settle();
	}

	static List<ContentValues> rows() {
		Cursor cursor = AppHost.app().getContentResolver().query(RemindersContract.contentUri, null, null, null, null);
		List<ContentValues> rows = new ArrayList<ContentValues>();
		while (cursor.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, row);
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	/** The one reminder row, with what onReminderSaved does after every new one. */
	static ContentValues savedRow(AddReminder screen, int type) {
		List<ContentValues> rows = rows();
		assertEquals(1, rows.size());
		ContentValues row = rows.get(0);
		assertEquals(type, (int) row.getAsInteger("Type"));
		assertEquals(1, (int) row.getAsInteger("RemoteRowId"));
		assertEquals(42, (int) row.getAsInteger("CreatedBy"));
		assertEquals(2, SignalsHelper.getTableValue(AppHost.app(), "Reminders"));
		assertEquals(1, SignalsHelper.getReminderCount(AppHost.app()));
		List<Intent> sent = shadowOf(AppHost.app()).getBroadcastIntents();
		assertEquals("signals.action.start.reminder.sycn", sent.get(sent.size() - 1).getAction());
		assertTrue(screen.isFinishing());
		return row;
	}

	@Test
	public void freeTimeReminderIsSaved() {
		AddReminder screen = open(new Intent());
		type(screen, R.id.addReminderReminderEditText, "Call the bank");
		assertEquals("13/100", ((TextView) screen.findViewById(R.id.addReminderWordsCounterTextView)).getText());
		screen.findViewById(R.id.timePagerLayoutEditButton).performClick();
		Dialog counter = ShadowDialog.getLatestDialog();
		find(counter.getWindow().getDecorView(), NumberPicker.class).setValue(25);
		find(counter.getWindow().getDecorView(), Button.class).performClick();
		AppHost.settle();
		assertEquals("25", ((TextView) screen.findViewById(R.id.timePagerLayoutCounterTextView)).getText());
		pick(screen, R.id.timePagerLayoutWeekSpinner, 1);
		pick(screen, R.id.timePagerLayoutRepeatSpinner, 2);
		save(screen);

		ContentValues row = savedRow(screen, 1);
		assertEquals("Call the bank", row.getAsString("Reason"));
		assertEquals(1, (int) row.getAsInteger("CallToAction"));
		assertEquals(25, (int) row.getAsInteger("TimeSlot"));
		assertEquals(21600, (int) row.getAsInteger("Units"));
		assertEquals(1, (int) row.getAsInteger("Recurring"));
		assertEquals(1, (int) row.getAsInteger("OnWeekday"));
		assertEquals(0, (int) row.getAsInteger("OnWeekend"));
	}

	@Test
	public void editedFreeTimeReminderKeepsTheNewRepeatInterval() {
		// Repeating every 3 hours.
		ContentWriter.insertReminder(AppHost.app(), 4, 1, 25, 10800, 0, "Stretch", null, null, 0.0, 0.0,
				true, true, true, true, null, 1, 0, 42, 42, 0, null, null, 1, 0L, 0);
		AddReminder screen = open(new Intent().putExtra("ReminderDo",
				new ReminderLoader().getReminders(AppHost.app(), 1).get(0).getReminderDO()));
		pick(screen, R.id.timePagerLayoutRepeatSpinner, 4);
		save(screen);

		ContentValues row = rows().get(0);
		assertEquals(43200, (int) row.getAsInteger("Units"));
		assertEquals(1, (int) row.getAsInteger("Recurring"));
		assertTrue(screen.isFinishing());
	}

	private static final int DATE = R.id.fixedTimePagerLayoutDateButton;

	@Test
	public void fixedTimeReminderIsSavedWithItsAlarm() {
		AddReminder screen = open(new Intent());
		type(screen, R.id.addReminderReminderEditText, "Send the report");
		tab(screen, R.id.addReminderFixedTimeRadioButton);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -2);
		pickDateTime(screen, DATE, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fixedTimePagerLayoutDateWarningTextView).getVisibility());
		assertFalse("a past date cannot be saved", saveTick(screen).isEnabled());
		day.add(Calendar.DAY_OF_MONTH, 4);
		pickDateTime(screen, DATE, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		pickDateTime(screen, R.id.fixedTimePagerLayoutTimeButton, 9, 30);
		assertEquals(View.GONE, screen.findViewById(R.id.fixedTimePagerLayoutDateWarningTextView).getVisibility());
		pick(screen, R.id.fixedTimePagerLayoutRepeatSpinner, 2);
		save(screen);

		ContentValues row = savedRow(screen, 5);
		assertEquals(3, (int) row.getAsInteger("CallToAction"));
		assertEquals(1, (int) row.getAsInteger("Units"));
		assertEquals(1, (int) row.getAsInteger("Recurring"));
		assertEquals(31, (int) row.getAsInteger("DayCode"));
		day.set(Calendar.HOUR_OF_DAY, 9);
		day.set(Calendar.MINUTE, 30);
		assertEquals(day.getTimeInMillis() / 60000, row.getAsLong("Date") / 60000);
		assertEquals(new AlertDateFormatter(screen).formatTime(day.getTimeInMillis()),
				((TextView) screen.findViewById(R.id.fixedTimePagerLayoutTimeButton)).getText().toString());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(AppHost.app().getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		assertEquals((long) row.getAsLong("Date"), alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(FixedTimeReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals((long) row.getAsLong("_id"), fired.getLongExtra("com.brirator.fixedtime.id", -1));
	}

	/** Opens a picker of the fixed-time panel, sets it and confirms. */
	private static void pickDateTime(AddReminder screen, int buttonId, int... values) {
		screen.findViewById(buttonId).performClick();
		AppHost.settle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		if (picker instanceof DatePickerDialog) {
			((DatePickerDialog) picker).updateDate(values[0], values[1], values[2]);
		} else {
			find(picker.getWindow().getDecorView(), TimePicker.class).setHour(values[0]);
			find(picker.getWindow().getDecorView(), TimePicker.class).setMinute(values[1]);
		}
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	@Test
	public void personReminderIsSavedWithThePickedContact() throws Exception {
		phone.addContact("Anna Smith", "5550100", false);
		AddReminder screen = open(new Intent());
		type(screen, R.id.addReminderReminderEditText, "Ask about the keys");
		tab(screen, R.id.addReminderBuddyRadioButton);
		assertFalse("no one picked yet", saveTick(screen).isEnabled());
		type(screen, R.id.buddyPagerLayoutEnterNameEditText, "ann");
		pickOnlySuggestion((AutoCompleteTextView) screen.findViewById(R.id.buddyPagerLayoutEnterNameEditText));
		save(screen);

		ContentValues row = savedRow(screen, 2);
		assertEquals("Anna Smith", row.getAsString("WithSomeOne"));
		assertEquals("Ask about the keys", row.getAsString("Reason"));
	}

	@Test
	public void wifiReminderIsSaved() {
		AddReminder screen = open(new Intent());
		type(screen, R.id.addReminderReminderEditText, "Back up the laptop");
		tab(screen, R.id.addReminderNetworkRadioButton);
		pick(screen, R.id.networkPagerLayoutSelectNetworkSpinner, 2);
		screen.findViewById(R.id.networkPageLayoutButton).performClick();
		save(screen);

		ContentValues row = savedRow(screen, 4);
		assertEquals("Office", row.getAsString("SSID"));
		assertEquals("Office", row.getAsString("BSSID"));
		assertEquals(1, (int) row.getAsInteger("Recurring"));
		assertEquals(0, (int) row.getAsInteger("CallToAction"));
	}

	@Test
	public void wifiOffOffersToTurnItOn() {
		shadowOf(AppHost.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		WifiManager wifi = AppHost.app().getSystemService(WifiManager.class);
		wifi.setWifiEnabled(false);
		AddReminder screen = open(new Intent());
		tab(screen, R.id.addReminderNetworkRadioButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.ssidEmptyListAlert),
				((TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView)).getText().toString());
		dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton).performClick();
		assertTrue(wifi.isWifiEnabled());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void placeReminderIsSavedAtTheCurrentPlace() {
		PhoneGeocoder.know("Rue de Rivoli, Paris", 48.8606, 2.3376);
		AddReminder screen = open(new Intent());
		type(screen, R.id.addReminderReminderEditText, "Buy stamps");
		tab(screen, R.id.addReminderLocationRadioButton);
		// No fix yet: the screen listens to every provider; the first fix is the current place.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.8606);
		fix.setLongitude(2.3376);
		fix.setAccuracy(20);
		shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(fix);
		AppHost.settle();
		save(screen);

		ContentValues row = savedRow(screen, 3);
		assertEquals("Rue de Rivoli, Paris", row.getAsString("BSSID"));
		assertEquals(48.8606, row.getAsDouble("Latitude"), 1e-6);
		assertEquals(2.3376, row.getAsDouble("Longitude"), 1e-6);
		assertEquals(Collections.singleton("Rue de Rivoli, Paris"), AppHost.app()
				.getSharedPreferences("generalPref", Context.MODE_PRIVATE).getStringSet("LastLocationDetails", null));
	}

	@Test
	public void locationProvidersOffOffersTheSettings() {
		LocationManager locations = AppHost.app().getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		AddReminder screen = open(new Intent());
		type(screen, R.id.addReminderReminderEditText, "Buy stamps");
		tab(screen, R.id.addReminderLocationRadioButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.unableToGetLocationFromProvider),
				((TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView)).getText().toString());
		dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		save(screen);
		assertTrue(rows().isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void editedPlaceReminderUpdatesItsRow() {
		ContentWriter.insertReminder(AppHost.app(), 7, 3, 0, 0, 0, "Meet Jo", null, "Louvre Museum", 1.0, 1.0,
				false, false, false, false, null, 1, 0, 42, 42, 0, null, null, 0, 0L, 0);
		Intent edit = new Intent().putExtra("ReminderDo",
				new ReminderLoader().getReminders(AppHost.app(), 1).get(0).getReminderDO());
		AddReminder screen = open(edit);
		assertEquals("Meet Jo", ((TextView) screen.findViewById(R.id.addReminderReminderEditText)).getText().toString());
		assertEquals("Louvre Museum", ((Spinner) screen.findViewById(R.id.locationPagerLayoutSpinner)).getSelectedItem());
		type(screen, R.id.addReminderReminderEditText, "Meet Jo and Sam");
		save(screen);

		List<ContentValues> rows = rows();
		assertEquals(1, rows.size());
		ContentValues row = rows.get(0);
		assertEquals("Meet Jo and Sam", row.getAsString("Reason"));
		assertEquals(7, (int) row.getAsInteger("RemoteRowId"));
		assertEquals(1, (int) row.getAsInteger("IsForSync"));
		// Marked as edited, as the other kinds' edits are.
		assertEquals(2, (int) row.getAsInteger("ClientAction"));
		// Placed again by name through the web geocoder (stubs/host/data/places.json).
		assertEquals(48.8606111, row.getAsDouble("Latitude"), 1e-4);
		assertEquals(2.337644, row.getAsDouble("Longitude"), 1e-4);
		assertEquals(1, SignalsHelper.getTableValue(AppHost.app(), "Reminders"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyDescriptionCannotBeSaved() {
		AddReminder screen = open(new Intent());
		assertFalse(saveTick(screen).isEnabled());
		type(screen, R.id.addReminderReminderEditText, "   ");
		assertFalse(saveTick(screen).isEnabled());
		type(screen, R.id.addReminderReminderEditText, "Water the plants");
		assertTrue(saveTick(screen).isEnabled());
		type(screen, R.id.addReminderReminderEditText, "");
		assertFalse(saveTick(screen).isEnabled());
		assertEquals("0/100", ((TextView) screen.findViewById(R.id.addReminderWordsCounterTextView)).getText());
	}

	@Test
	public void contactPickedFromSuggestionsFillsTheReminder() throws Exception {
		phone.addContact("Anna Smith", "5550100", true);
		phone.addContact("Bob Jones", "5550199", false);
		AddReminder screen = open(new Intent());
		type(screen, R.id.addReminderReminderEditText, "Message Bo");
		pickOnlySuggestion((AutoCompleteTextView) screen.findViewById(R.id.addReminderReminderEditText));
		assertEquals("Message Bob Jones", ((TextView) screen.findViewById(R.id.addReminderReminderEditText))
				.getText().toString());
		save(screen);

		ContentValues row = savedRow(screen, 1);
		assertEquals("Message Bob Jones", row.getAsString("Reason"));
		assertEquals("5550199", row.getAsString("ActionOn"));
		assertNull(row.getAsString("ActionOnSecondary"));
		assertEquals(2, (int) row.getAsInteger("CallToAction"));
	}
}
