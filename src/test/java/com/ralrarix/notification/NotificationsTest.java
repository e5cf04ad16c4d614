package com.ralrarix.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.brirator.activity.AddReminder;
import com.brirator.activity.AtsInstallAppSuggestionMoreList;
import com.brirator.activity.Home;
import com.brirator.activity.Settings;
import com.brirator.activity.SplashScreen;
import com.flurry.android.FlurryAgent;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.dataobject.CallingReminderDO;
import com.ralrarix.dataobject.NotificationDO;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.receivers.Events;
import com.ralrarix.db.LocationContextContract;
import com.ralrarix.db.PhaseTimeContract;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.services.ActionLocationService;
import com.ralrarix.services.PushService;
import com.ralrarix.util.CallIngReminderArrayList;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.BackendServer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The app's notifications, posted as the app posts them, and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private final Application app = AppHost.app();

	private final TimeZone zone = TimeZone.getDefault();
	/** The analytics events the app logs (the analytics stand-in writes them to its logger). */
	private final List<String> events = new ArrayList<String>();
	private final Logger analytics = Logger.getLogger(FlurryAgent.class);

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		analytics.setLevel(Level.INFO);
		analytics.setAdditivity(false);
		analytics.addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				events.add(event.getRenderedMessage());
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}

			@Override
			public void close() {
			}
		});
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		analytics.removeAllAppenders();
		analytics.setLevel(null);
		analytics.setAdditivity(true);
	}

	@Test
	public void placeReminderNotificationCallsMessagesAndMarksDone() throws Exception {
		long id = reminder("Buy milk");
		arriveAt(id, 3, false);
		Notification n = posted((int) id);
		assertEquals("Buy milk", text(n, Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.at) + " Market", text(n, Notification.EXTRA_TEXT));
		assertEquals(2, n.actions.length);
		assertEquals(Uri.parse("android.resource://com.brirator/" + R.raw.glass), n.sound);

		PendingIntent message = button(n, app.getString(R.string.message));
		open(button(n, app.getString(R.string.call)));
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
		assertNull(notes().getNotification((int) id));
		assertEquals(3, clientAction(id));

		open(message);
		assertEquals("sms:5550100", shadowOf(app).getNextStartedActivity().getDataString());

		long recurring = reminder("Water plants");
		arriveAt(recurring, 0, true);
		n = posted((int) recurring);
		assertEquals(1, n.actions.length);
		n.deleteIntent.send();
		AppHost.settle();
		assertTrue(events.toString(), events.toString().contains("Notification: Action {dismiss=reminder location}"));
		open(button(n, app.getString(R.string.done)));
		assertEquals(app.getString(R.string.recurringReminderMarkAsDoneMessage), ShadowToast.getTextOfLatestToast());
		assertEquals(3, clientAction(recurring));
	}

	@Test
	public void wifiAtAKnownPlaceRemindsAndAsksAboutThePlace() throws Exception {
		ContentValues row = new ContentValues();
		row.put("Type", 4);
		row.put("NetworkType", 1);
		row.put("SSID", "HomeNet");
		row.put("Reason", "Call mum");
		row.put("ClientAction", 0);
		long id = Long.parseLong(app.getContentResolver().insert(RemindersContract.contentUri, row).getLastPathSegment());
		row = new ContentValues();
		row.put("context_id", 1);
		row.put("intent_id", 28);
		row.put("priority", 1);
		row.put("value_one", "HomeNet");
		row.put("validation_status", 0);
		app.getContentResolver().insert(LocationContextContract.contentUri, row);

		app.startService(new Intent(app, ActionLocationService.class).putExtra("IntentType", 28)
				.putExtra("PrimaryLocation", "HomeNet").putExtra("SecondaryLocation", "aa:bb:cc"));
		AppHost.runStartedServices();

		Notification wifi = posted((int) id);
		assertEquals("Call mum", text(wifi, Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.connectedTo) + " HomeNet", text(wifi, Notification.EXTRA_TEXT));
		Notification question = posted(55400);
		assertEquals(app.getString(R.string.locationContextHomeTileText), text(question, Notification.EXTRA_TITLE));
		PendingIntent no = button(question, app.getString(R.string.no));
		open(button(question, app.getString(R.string.yes)));
		assertNull(notes().getNotification(55400));
		assertEquals(1, firstInt(LocationContextContract.contentUri, "validation_status", null));
		open(no);
		assertEquals(2, firstInt(LocationContextContract.contentUri, "validation_status", null));
	}

	@Test
	public void phaseAlarmPostsTheMissedCallsSilently() throws Exception {
		clockAt(10, 0);
		workday();
		ContentValues phase = new ContentValues();
		phase.put("Phase", 5);
		phase.put("Duration", 30);
		phase.put("StartTime", 900);
		phase.put("StopTime", 1200);
		phase.put("DayType", 1);
		app.getContentResolver().insert(PhaseTimeContract.contentUri, phase);
		SignalsHelper.schedulePhaseAlarm(app);
		assertNull(notes().getNotification(90000));

		String when = String.valueOf(System.currentTimeMillis() - 600000);
		ContentWriter.insertBulletin(app, 3, "Anna", 1, when, "5550101", null, null, 0, null, 0);
		ContentWriter.insertBulletin(app, 3, "Ben", 1, when, "5550102", null, null, 0, null, 0);
		alarm("phaseChange").send();
		AppHost.settle();

		Notification n = posted(90000);
		assertEquals("2 " + app.getString(R.string.silentNotificationHeaderMultipleCallMissed),
				text(n, Notification.EXTRA_TITLE));
		assertEquals("Anna, Ben", text(n, Notification.EXTRA_TEXT));
		assertEquals("2 " + app.getString(R.string.tasks), text(n, Notification.EXTRA_INFO_TEXT));
		assertEquals(Notification.PRIORITY_MIN, n.priority);
		assertEquals("missed call", tap(n.contentIntent).getStringExtra("Action"));
	}

	@Test
	public void phaseNotificationPicksItsKindBySlotOfTheDay() {
		List<NotificationDO> rows = Arrays.asList(candidate(1, 1, "Anna"), candidate(3, 1, "Ben"),
				candidate(10, 1, "[{\"name\":\"Cleo\"},{\"name\":\"Dan\"}]"));
		List<NotificationDO> noReminders = new ArrayList<NotificationDO>();
		NotificationSelector selector = new NotificationSelector(app);
		assertEquals(1, selector.selectForTime(rows, noReminders, 845).get(selector.typeKey));
		assertEquals(app.getString(R.string.wish) + " Anna", selector.getHeadline());
		assertEquals(2, selector.selectForTime(rows, noReminders, 1000).get(selector.typeKey));
		assertEquals(app.getString(R.string.silentNotificationHeaderCallMissed) + " Ben", selector.getHeadline());
		assertNull(selector.selectForTime(rows, noReminders, 1200));
		assertEquals(5, selector.selectFallbackForTime(rows, noReminders, 600).get(selector.typeKey));
		assertEquals("Cleo " + app.getString(R.string.and) + " 1 " + app.getString(R.string.cpaWidgetHeadingSufixPerson),
				selector.getHeadline());
	}

	@Test
	public void batteryAlertFirstActivatesThenWarnsUntilTheChargerIsIn() throws Exception {
		clockAt(10, 0);
		workday();
		Events.batteryAlertsAllDay();
		Events.battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		AlarmScheduler alarms = new AlarmScheduler(app);

		alarms.startLiveFeedAlert();
		alarm("LiveFeedAlert").send();
		AppHost.settle();
		Notification n = posted(1000004);
		assertEquals(app.getString(R.string.sbaNotificationActivateHeading), text(n, Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.notificationActivate), text(n, Notification.EXTRA_TEXT));

		alarm("LiveFeedAlert").send();
		AppHost.settle();
		n = posted(1000004);
		assertEquals(app.getString(R.string.batteryAlertNotificationTimeHeading), text(n, Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.batteryAlertNotificationTime), text(n, Notification.EXTRA_TEXT));
		assertEquals(Uri.parse("android.resource://com.brirator/" + R.raw.notification_battery), n.sound);
		assertEquals("Time based", tap(n.contentIntent).getStringExtra("Action"));

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		AppHost.settle();
		assertNull(notes().getNotification(1000004));
	}

	@Test
	public void sleepNotificationExtendsOrEndsTheSleepThenTheShortcutsShow() throws Exception {
		// What the sleep helper's fetch stores before it plans a sleep.
		SharedPrefs.getSshContentPrefs(app).edit().putString("wakeUpTime", "07:00").commit();
		new AlarmScheduler(app).startSleepTime(Calendar.getInstance());
		alarm("sleepTimeStart").send();
		AppHost.settle();
		Notification n = posted(1000001);
		assertEquals(app.getString(R.string.sshNotificationBeforeSleepingHeading), text(n, Notification.EXTRA_TITLE));
		assertTrue(text(n, Notification.EXTRA_TEXT).startsWith(app.getString(R.string.sshNotificationBeforeSleepWhenSilentOn)));
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(2, n.actions.length);

		tap(button(n, app.getString(R.string.extendTime)));
		assertEquals(app.getString(R.string.sshExtentedToast), ShadowToast.getTextOfLatestToast());
		n = posted(1000001);
		assertEquals(1, n.actions.length);
		tap(button(n, app.getString(R.string.notToday)));
		assertTrue(!SharedPrefs.getSshContentPrefs(app).getBoolean("isUserSleeping", true));

		View shortcuts = posted(1000001).contentView.apply(app, new FrameLayout(app));
		assertShortcut(shortcuts, R.id.notificationPersistAddReminder, AddReminder.class);
		assertShortcut(shortcuts, R.id.notificationPersistSettings, Settings.class);

		new AlarmScheduler(app).scheduleAfterSleep("07:00");
		alarm("afterSleepTime").send();
		AppHost.settle();
		n = posted(100005);
		assertEquals(app.getString(R.string.sshAfterSleepNotificationHeader), text(n, Notification.EXTRA_TITLE));
		assertEquals(SplashScreen.class.getName(), tap(n.contentIntent).getComponent().getClassName());
	}

	@Test
	public void callForecastPushActivatesAndSuggestsTheSlotsCalls() throws Exception {
		clockAt(10, 0);
		workday();
		long anna = PhoneData.install().addContact("Anna", "5550101", false);
		BackendServer.start();
		app.startService(new Intent(app, PushService.class).putExtra("PushType", "PUSH_TO_GET_CPA"));
		AppHost.runStartedServices();

		Notification activated = posted(51001);
		assertEquals(app.getString(R.string.cpaNotificationActivateHeading), text(activated, Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.notificationActivate), text(activated, Notification.EXTRA_TEXT));
		assertEquals("CF activated", tap(activated.contentIntent).getStringExtra("Action"));

		View suggestions = posted(1000001).bigContentView.apply(app, new FrameLayout(app));
		assertEquals(View.INVISIBLE, suggestions.findViewById(R.id.notificationSuggestOneRelativeLayout).getVisibility());
		assertEquals("Anna", shown(suggestions, R.id.notificationSuggestSecondTextView));
		assertEquals("5550102", shown(suggestions, R.id.notificationSuggestThirdTextView));
		Activity transfer = click(suggestions, R.id.notificationSuggestSecondRelativeLayout);
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(anna)),
				shadowOf(transfer).getNextStartedActivity().getData());

		Notification n = posted(1000001);
		suggestions = n.bigContentView.apply(app, new FrameLayout(app));
		assertEquals(View.INVISIBLE, suggestions.findViewById(R.id.notificationSuggestSecondRelativeLayout).getVisibility());
		assertEquals("5550102", shown(suggestions, R.id.notificationSuggestThirdTextView));
		// The body opens the call-forecast tile of the bulletin now stored, not of an earlier one.
		WidgetDo tile = tap(n.contentIntent).getParcelableExtra("widgetData");
		assertEquals(firstInt(BulletinColumns.contentUri, "_id", "SocialType = 10"), tile.get_id());
		transfer = click(suggestions, R.id.notificationSuggestThirdImageButton);
		assertEquals("tel:5550102", shadowOf(transfer).getNextStartedActivity().getDataString());
		View shortcuts = n.contentView.apply(app, new FrameLayout(app));
		transfer = click(shortcuts, R.id.notificationPersistAddReminder);
		assertEquals(AddReminder.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
		transfer = click(shortcuts, R.id.notificationPersistSettings);
		assertEquals(Settings.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newAppSuggestionsAreAnnouncedAtTheDayChange() throws Exception {
		SharedPrefs.getAtsPrefs(app).edit().putBoolean("isAtsInstallEnable", true).commit();
		ContentWriter.insertAtsAppSuggestion(app, 1, "org.example.notes", "Notes", "Tools", null, null, "Tablet");
		new AlarmScheduler(app).startDayChange();

		alarm("dayChange").send();
		AppHost.settle();
		Notification n = posted(51000);
		assertEquals(app.getString(R.string.atsNotificationActivate), text(n, Notification.EXTRA_TITLE));
		assertEquals("ats Activated", tap(n.contentIntent).getStringExtra("Action"));

		alarm("dayChange").send();
		AppHost.settle();
		n = posted(51000);
		assertEquals(app.getString(R.string.newApplicationInstalledOn) + " 'Tablet'." + app.getString(R.string.downloadHere),
				text(n, Notification.EXTRA_TITLE));
		assertEquals(AtsInstallAppSuggestionMoreList.class.getName(), tap(n.contentIntent).getComponent().getClassName());
	}

	@Test
	public void postCallScreenListsTheContactsRemindersAndMarksTheCheckedOnesDone() throws Exception {
		String[] reasons = { "Ask about the trip", "Return the book", "Wish luck" };
		long[] ids = new long[3];
		CallIngReminderArrayList list = new CallIngReminderArrayList();
		for (int i = 0; i < 3; i++)
			list.add(new CallingReminderDO(reasons[i], (int) (ids[i] = reminder(reasons[i]))));
		Bundle bundle = new Bundle();
		bundle.putParcelable("reminderReasons", list);
		// Built as the call service builds it, and parcelled as Android delivers it.
		Intent intent = new Intent(app, PostCallNotificationActivity.class).putExtra("PostCallNotification", 1)
				.putExtra("name", "Anna").putExtra("number", "5550101").putExtra("type", 2).putExtra("duration", 60)
				.putExtra("reminderReasonsBundle", bundle);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Activity screen = Robolectric.buildActivity(PostCallNotificationActivity.class,
				Intent.CREATOR.createFromParcel(parcel)).setup().get();

		assertEquals(app.getString(R.string.onCallReminderWithMoreThanOne) + " Anna",
				shown(screen.getWindow().getDecorView(), R.id.withsomeonePostCallSubHeadingText));
		assertEquals("\u2022 Wish luck", shown(screen.getWindow().getDecorView(), R.id.withsomeonePostCallHeadingThirdText));
		View markDone = screen.findViewById(R.id.withsomeonePostCallSecondButtonMessage);
		assertTrue(!markDone.isEnabled());
		screen.findViewById(R.id.withsomeonePostCallHeadingRelativeLayout).performClick();
		screen.findViewById(R.id.withsomeonePostCallThirdHeadingCheckBox).performClick();
		assertTrue(markDone.isEnabled());
		markDone.performClick();
		assertEquals(3, clientAction(ids[0]));
		assertEquals(0, clientAction(ids[1]));
		assertEquals(3, clientAction(ids[2]));
		assertTrue(screen.isFinishing());

		screen.findViewById(R.id.withsomeonePostCallFirstButtonCall).performClick();
		assertEquals("tel:5550101", shadowOf(app).getNextStartedActivity().getDataString());
	}

	private ShadowNotificationManager notes() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Notification posted(int id) {
		Notification notification = notes().getNotification(id);
		assertNotNull("notification " + id, notification);
		return notification;
	}

	private static String text(Notification n, String key) {
		return String.valueOf(n.extras.getCharSequence(key));
	}

	private static PendingIntent button(Notification n, String label) {
		for (Notification.Action action : n.actions)
			if (label.equals(String.valueOf(action.title)))
				return action.actionIntent;
		throw new AssertionError("no button " + label);
	}

	/** Sends a PendingIntent as a tap does; returns the intent of the activity it starts, if any. */
	private Intent tap(PendingIntent pendingIntent) throws Exception {
		pendingIntent.send();
		AppHost.settle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Taps, then runs the activity started as Android runs it. */
	private Activity open(PendingIntent pendingIntent) throws Exception {
		Intent started = tap(pendingIntent);
		Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private long reminder(String reason) {
		ContentValues row = new ContentValues();
		row.put("Type", 5);
		row.put("Reason", reason);
		row.put("ClientAction", 0);
		row.put("IsForSync", 0);
		Uri uri = app.getContentResolver().insert(RemindersContract.contentUri, row);
		return Long.parseLong(uri.getLastPathSegment());
	}

	private int clientAction(long reminderId) {
		return firstInt(RemindersContract.contentUri, "ClientAction", "_id = " + reminderId);
	}

	private int firstInt(Uri table, String column, String where) {
		Cursor cursor = app.getContentResolver().query(table, new String[] { column }, where, null, null);
		assertTrue(cursor.moveToFirst());
		int value = cursor.getInt(0);
		cursor.close();
		return value;
	}

	private void arriveAt(long reminderId, int buttons, boolean recurring) {
		app.sendBroadcast(new Intent("signals.action.proximity.alert").putExtra("ReminderText", "Buy milk")
				.putExtra("ReminderSubText", "Market").putExtra("ReminderID", (int) reminderId)
				.putExtra("Recurring", recurring).putExtra("entering", true).putExtra("CallToAction", buttons)
				.putExtra("ActionOn", "5550100"));
		AppHost.settle();
	}

	private static String shown(View views, int id) {
		return ((TextView) views.findViewById(id)).getText().toString();
	}

	/** Clicks a button of a notification's layout and runs the activity it starts. */
	private Activity click(View views, int id) throws Exception {
		views.findViewById(id).performClick();
		AppHost.settle();
		Intent started = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
				started).setup().get();
	}

	/** A shortcut button opens its screen over Home, its parent. */
	private void assertShortcut(View shortcuts, int button, Class<?> screen) {
		shortcuts.findViewById(button).performClick();
		AppHost.settle();
		assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static NotificationDO candidate(int type, int event, String content) {
		NotificationDO row = new NotificationDO();
		row.setDbType(1);
		row.setType(type);
		row.setEventType(event);
		row.setContent(content);
		row.setTimeOfCall(String.valueOf(System.currentTimeMillis()));
		return row;
	}

	private PendingIntent alarm(String type) {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (type.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("AlarmType")))
				return alarm.operation;
		throw new AssertionError("no alarm " + type);
	}

	/** Today is a workday, as Watcher stores it at the day-type change. */
	private void workday() {
		app.getSharedPreferences("phaseToggle", Context.MODE_PRIVATE).edit().putInt("PHASETYPE", 1).commit();
	}

	/** The phone's clock shows this local time: the default time zone is set so. */
	private static void clockAt(int hour, int minute) {
		long day = 86400000L;
		long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day, day);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
	}
}
