package com.brirator.activity;

import static com.brirator.activity.HomeScreen.bulletin;
import static com.brirator.activity.HomeScreen.reminder;
import static com.brirator.activity.HomeScreen.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.brirator.contactsync.CpaManager;
import com.brirator.views.LetterTileDrawable;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.CallSnoozeAlertsColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.receivers.WidgetProvider;
import com.ralrarix.util.SharedPrefs;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home as a signed-in user sees it: the tile list from the provider's rows, swipe and undo, menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static final long HOUR = 3600000L;
	private PhoneData phone;

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		phone = PhoneData.install();
	}

	private static String text(int res) {
		return AppHost.app().getString(res);
	}

	private List<String> headings(HomeScreen home) {
		List<String> headings = new ArrayList<String>();
		for (TileDataObject tile : home.tiles())
			headings.add(tile.getCardHeading());
		return headings;
	}

	@Test
	public void listShowsEachTileTypeFromItsRow() {
		phone.addContact("Bob", "5550101", false);
		String apps = "[{\"name\":\"Maps\",\"packageName\":\"com.maps\"}]";
		// social type, event, name, content, text message -> tile type, a text its row shows
		Object[][] rows = { { 3, 1, "Bob", "5550101", null, 3, "Bob" }, { 3, 2, "Carl", "5550102", null, 2, "Carl" },
				{ 1, 1, "Dora", "1001", null, 1, text(R.string.facebook) }, { 7, 1, "Eve", "1002", null, 1, text(R.string.googlePlus) },
				{ 2, 4, "Intro", null, "New here", 7, "New here" }, { 8, 2, "Battery 5%", null, null, 16, "Battery 5%" },
				{ 9, 1, "Tablet", apps, "From your tablet", 21, "Maps" },
				{ 11, 1, null, null, null, 24, text(R.string.locationContextHomeTileText) },
				{ 20, 2, null, null, null, 15, text(R.string.rateUsTileButton) },
				{ 21, 1, null, null, null, 25, text(R.string.sshOutSideHeadingOne).replace("_", "0") },
				{ 21, 2, null, null, null, 26, text(R.string.sshAfterSleepHeading) },
				{ 21, 3, null, null, null, 27, text(R.string.sshNotificationBeforeSleepingHeading) },
				{ 25, 2, null, null, null, 12, text(R.string.welcomeTileHeading) },
				{ 25, 5, null, null, null, 9, text(R.string.helpGoogleLogin) },
				{ 25, 9, null, null, null, 20, text(R.string.callSnoozeWelcomeTileHeading) } };
		for (Object[] row : rows)
			bulletin((Integer) row[0], (Integer) row[1], (String) row[2], (String) row[3], (String) row[4]);
		ContentWriter.insertActiveCallPrediction(AppHost.app(), "5550103", "Fay", null, 3, 1, 0);
		CpaManager.insertIntoBulletins(AppHost.app());
		// reminder type -> tile type
		int[][] reminders = { { 1, 4 }, { 3, 6 }, { 4, 5 }, { 5, 19 } };
		for (int[] type : reminders)
			reminder(type[0], "Reminder " + type[0], 0, null, System.currentTimeMillis() + HOUR);

		HomeScreen home = new HomeScreen();
		assertEquals(rows.length + 1 + reminders.length, home.list.getAdapter().getCount());
		for (Object[] row : rows)
			assertTrue(row[6] + " in " + row[5], HomeScreen.texts(home.row((Integer) row[5], (String) row[2]))
					.contains((String) row[6]));
		assertTrue(HomeScreen.texts(home.row(23)).contains("Fay"));
		for (int[] type : reminders)
			assertTrue(HomeScreen.texts(home.row(type[1])).contains("Reminder " + type[0]));
		// A caller with no photo gets a letter avatar of the contact's initial.
		View bob = home.row(3, "Bob");
		assertTrue(((ImageView) bob.findViewById(R.id.tile_type_common_imageViewHolder))
				.getDrawable() instanceof LetterTileDrawable);
		assertEquals("B", Home.tileAdapter.getTile(home.list.getPositionForView(bob)).getContactIntials());
	}

	@Test
	public void tilesAreOrderedByTheirPhasePriority() {
		long now = System.currentTimeMillis();
		// A battery alert falls behind free-time reminders once 90 minutes have passed.
		bulletin(8, 2, "Old battery", null, null, now - 2 * HOUR);
		reminder(1, "Free time", 0, null, 0);
		bulletin(8, 2, "New battery", null, null, now);
		bulletin(2, 4, "Intro", null, null, now);

		assertEquals(Arrays.asList("Intro", "New battery", "Free time", "Old battery"),
				headings(new HomeScreen()));
	}

	@Test
	public void swipeThenUndoRestoresTheRow() {
		long bob = phone.addContact("Bob", "5550101", false);
		long now = System.currentTimeMillis();
		String alert = ContentWriter.insertCallSnoozeAlert(AppHost.app(), "Bob", bob, now + HOUR, 2, "5550101", 1, now,
				null).getLastPathSegment();
		int call = bulletin(3, 1, "Bob", "5550101", null);
		int task = reminder(1, "Read a book", 0, null, 0);
		HomeScreen home = new HomeScreen();
		View undo = home.home.findViewById(R.id.mbButton);

		home.swipe(home.row(3));
		assertEquals("1", value(BulletinColumns.contentUri, "ClientAction", call));
		assertFalse(headings(home).contains("Bob"));
		// The missed call's snooze alert goes with it.
		assertEquals(null, value(CallSnoozeAlertsColumns.contentUri, "type", Long.parseLong(alert)));
		undo.performClick();
		HomeScreen.idle();
		assertEquals("0", value(BulletinColumns.contentUri, "ClientAction", call));
		assertTrue(headings(home).contains("Bob"));

		home.swipe(home.row(4));
		assertEquals("3", value(RemindersContract.contentUri, "ClientAction", task));
		assertEquals(View.VISIBLE, undo.getVisibility());
		undo.performClick();
		HomeScreen.idle();
		assertEquals("1", value(RemindersContract.contentUri, "ClientAction", task));
		assertTrue(headings(home).contains("Read a book"));

		// Leaving Home after a missed call went refreshes the widget's list.
		shadowOf(AppHost.app()).clearBroadcastIntents();
		home.controller.pause().stop();
		Intent update = shadowOf(AppHost.app()).getBroadcastIntents().get(0);
		assertEquals("UPDATE_LIST", update.getAction());
		assertEquals(WidgetProvider.class.getName(), update.getComponent().getClassName());
	}

	@Test
	public void swipingATileDoesItsTypesWork() {
		bulletin(8, 2, "Battery 5%", null, null);
		bulletin(25, 9, null, null, null);
		bulletin(9, 1, "Tablet", "[]", null);
		HomeScreen home = new HomeScreen();

		home.swipe(home.row(16));
		assertTrue(SharedPrefs.getSbaPrefs(home.home).getLong("sbaSwipeTime", 0) > 0);
		assertTrue(SharedPrefs.getSbaPrefs(home.home).getBoolean("timeBasedTypeActionTaken", false));
		home.swipe(home.row(20));
		assertTrue(SharedPrefs.getCallSnoozePrefs(home.home).getBoolean("isWelcomeTileRemoved", false));
		home.swipe(home.row(21));
		assertTrue(SharedPrefs.getAtsPrefs(home.home).getBoolean("isAtsInstallEnable", false));
		assertEquals(0, home.list.getAdapter().getCount());
	}

	@Test
	public void menuOpensItsScreens() {
		HomeScreen home = new HomeScreen();
		int[] items = { R.id.action_settings, R.id.action_feedback, R.id.action_help, R.id.action_reminderList,
				R.id.action_addReminder };
		Class<?>[] screens = { Settings.class, FeedBack.class, Help.class, ReminderList.class, AddReminder.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(home.home).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(),
					shadowOf(home.home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void emptyStoreShowsTheEmptyView() {
		HomeScreen home = new HomeScreen();
		assertEquals(0, home.list.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.home.findViewById(R.id.homeEmptyListLayout).getVisibility());
		assertEquals(View.GONE, home.home.findViewById(R.id.homeProgressBar).getVisibility());
	}

	@Test
	public void providerChangesReloadTheList() {
		HomeScreen home = new HomeScreen();
		bulletin(25, 2, "Welcome", null, null);
		HomeScreen.idle();
		assertEquals(Arrays.asList("Welcome"), headings(home));
		reminder(1, "Read a book", 0, null, 0);
		HomeScreen.idle();
		assertEquals(2, home.list.getAdapter().getCount());
	}

	@Test
	public void widgetTapSelectsItsTile() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 8; i++)
			ids.add(reminder(1, "Task " + i, 0, null, 0));
		WidgetDo tapped = new WidgetDo();
		tapped.set_id(ids.get(4));
		tapped.setDbType(2);
		// The tap on the widget leaves the phone in touch mode.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		try {
			HomeScreen home = new HomeScreen(new Intent().putExtra("widgetData", tapped));
			assertEquals(4, home.list.getFirstVisiblePosition());
		} finally {
			InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		}
		// Other extras, with no widget tap, open the list at its top.
		assertEquals(0, new HomeScreen(new Intent().putExtra("notifySuggest", "Settings")).list.getFirstVisiblePosition());
	}

	@Test
	public void signedOutUserGoesBackToSplash() {
		AppHost.signIn(0);
		HomeScreen home = new HomeScreen();
		assertTrue(home.home.isFinishing());
		assertEquals(SplashScreen.class.getName(),
				shadowOf(home.home).getNextStartedActivity().getComponent().getClassName());
	}
}
