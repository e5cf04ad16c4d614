package com.brirator.callsnooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.brirator.telephony.CallStateListener;
import com.ralrarix.dataobject.CallSnoozeNotificationDO;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.CallSnoozeAlertsColumns;
import com.ralrarix.db.CallSnoozeAnalyticsColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.fetch.CallSnoozeFetchTest;
import com.ralrarix.notification.NotificationActivity;
import com.ralrarix.services.ActionTelephonyHappen;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Call snooze: the floating button, the automatic snooze, the alert and its actions, dismissal, boot. */
@RunWith(RobolectricTestRunner.class)
public class CallSnoozeTest {

	static final String ANNA = "5550100";
	private final Application app = AppHost.app();
	private PhoneData phone;
	private long annaId;

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		phone = PhoneData.install();
		annaId = phone.addContact("Anna", ANNA, false);
		// What the affinity fetch and the user's switches leave: snooze available, on, manual on.
		SharedPrefs.getCallSnoozePrefs(app).edit().putBoolean("isCallSnoozeEnable", true)
				.putBoolean("isManualEnable", true).commit();
		SignalsHelper.setSettingBoolean(app, "isCallSnoozeEnable", true);
	}

	/** The stored alert rows: "contactId,type,minutesAhead" each. */
	static String alerts() {
		Cursor c = AppHost.app().getContentResolver().query(CallSnoozeAlertsColumns.contentUri,
				new String[] { "contact_id", "type", "time_of_return" }, null, null, "contact_id");
		StringBuilder b = new StringBuilder();
		while (c.moveToNext())
			b.append(c.getLong(0)).append(',').append(c.getInt(1)).append(',')
					.append(minutesAhead(c.getLong(2))).append(' ');
		c.close();
		return b.toString().trim();
	}

	static long minutesAhead(long time) {
		return Math.round((time - System.currentTimeMillis()) / 60000.0);
	}

	static ShadowAlarmManager alarms() {
		return shadowOf(AppHost.app().getSystemService(AlarmManager.class));
	}

	static List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(AppHost.app().getSystemService(WindowManager.class))).getViews();
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static NotificationManager notifications() {
		return AppHost.app().getSystemService(NotificationManager.class);
	}

	private ServiceController<CallSnoozeFloatingService> ringing() {
		// As ReminderLookupTask starts it for a ringing call from a saved contact.
		return Robolectric.buildService(CallSnoozeFloatingService.class, new Intent(app, CallSnoozeFloatingService.class)
				.putExtra("ExtraString", ANNA).putExtra("ExtraString2", false)).create().startCommand(0, 1);
	}

	private static void drag(View view, int dx, int dy) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 300 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 300 + dy, 0));
	}

	@Test
	public void floatingButtonOneHourStoresTheSnoozeAndSetsAnAlarmAnHourAhead() {
		app.getSharedPreferences("TitlePostion", 0).edit().putInt("callSnoozeParamY", 120).commit();
		// The welcome tile that the feature's activation put on Home.
		ContentWriter.insertBulletin(app, 25, null, 9, "0", null, null, null, 5, null, 0);
		CallSnoozeFloatingService service = ringing().get();
		assertEquals(1, overlays().size());
		assertEquals(View.VISIBLE, service.rootLayout.findViewById(R.id.call_snooze_floating_popupLayout).getVisibility());

		service.mainButton.performClick();
		idle(1);
		assertEquals(View.VISIBLE, service.action2Button.getVisibility());
		assertTrue(SharedPrefs.getCallSnoozePrefs(app).getBoolean("isFirstActionTaken", false));
		// A second tap closes the menu, a third opens it again.
		service.mainButton.performClick();
		idle(1);
		for (View action : new View[] { service.action1Button, service.action2Button, service.action3Button })
			assertEquals(View.INVISIBLE, action.getVisibility());
		service.mainButton.performClick();
		idle(1);
		service.action2Button.performClick();

		assertEquals(annaId + ",1,60", alerts());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(60, minutesAhead(alarm.triggerAtTime));
		assertEquals(CallSnoozeReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertNotNull(shadowOf(notifications()).getNotification(1000003));
		assertEquals(0, app.getContentResolver().query(BulletinColumns.contentUri, null, null, null, null).getCount());
		assertTrue(overlays().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The place the button was in is kept for the next call, x as x and y as y.
		assertEquals(0, app.getSharedPreferences("TitlePostion", 0).getInt("callSnoozeParamX", -1));
		assertEquals(120, app.getSharedPreferences("TitlePostion", 0).getInt("callSnoozeParamY", -1));
	}

	@Test
	public void floatingButtonDragsWithoutAClickHidesItsHintOnceAndGoesAfterFiftySeconds() {
		SharedPrefs.getCallSnoozePrefs(app).edit().putBoolean("isFirstActionTaken", true).commit();
		ServiceController<CallSnoozeFloatingService> controller = ringing();
		CallSnoozeFloatingService service = controller.get();
		assertEquals(View.GONE, service.rootLayout.findViewById(R.id.call_snooze_floating_popupLayout).getVisibility());

		drag(service.mainButton, 0, -200);
		assertEquals(-200, service.layoutParams.y);
		assertEquals(View.INVISIBLE, service.action1Button.getVisibility());

		idle(49);
		assertFalse(shadowOf(service).isStoppedBySelf());
		idle(1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		controller.destroy();
		assertTrue(overlays().isEmpty());
		assertEquals(0, app.getSharedPreferences("TitlePostion", 0).getInt("callSnoozeParamX", -1));
		assertEquals(-200, app.getSharedPreferences("TitlePostion", 0).getInt("callSnoozeParamY", -1));
		assertEquals("", alerts());
		assertNull(alarms().peekNextScheduledAlarm());
	}

	/** A call from the number that rings and is never answered, as the phone reports it to CallStateListener. */
	private void missedCall(String number) {
		CallStateListener listener = new CallStateListener(app);
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, number);
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, number);
	}

	/** The affinity the server holds for user 42, fetched as its pushes ask; today is a workday. */
	private static void fetchAffinity() throws Exception {
		BackendServer.start();
		CallSnoozeFetchTest.push("PUSH_TO_GET_CALL_SNOOZE");
		CallSnoozeFetchTest.push("PUSH_TO_GET_CALL_SNOOZE_V2");
		AppHost.app().getSharedPreferences("phaseToggle", 0).edit().putInt("PHASETYPE", 1).commit();
	}

	/** When the first of the slots after the current two-hour slot starts its second hour (else the first slot, tomorrow). */
	static long slotTime(int... slots) {
		Calendar at = Calendar.getInstance();
		int current = at.get(Calendar.HOUR_OF_DAY) / 2 + 1;
		int next = IntStream.of(slots).filter(s -> s > current).min().orElse(IntStream.of(slots).min().getAsInt());
		if (next <= current)
			at.add(Calendar.DATE, 1);
		at.set(Calendar.HOUR_OF_DAY, next * 2 - 1);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at.getTimeInMillis();
	}

	@Test
	public void missedCallWithAutomaticOnSetsAnAlarmFromTheAffinityRows() throws Exception {
		fetchAffinity();
		missedCall(ANNA);

		// Anna's own slots (3, 9) with the day's slots of low affinity (4, 7, 10).
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(slotTime(3, 9, 4, 7, 10), alarm.triggerAtTime);
		assertTrue(alerts().startsWith(annaId + ",3,"));
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CallSnoozeReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(3, fired.getIntExtra("com.brirator.fixedtime.typeOfAlert", 0));
	}

	@Test
	public void automaticSnoozeFallsBackToTheDaysSlotsAndSkipsWhatItMustNot() throws Exception {
		fetchAffinity();
		long benId = phone.addContact("Ben", "5550111", false);
		missedCall("5550111");
		assertEquals(slotTime(4, 7, 10), alarms().getNextScheduledAlarm().triggerAtTime);
		assertEquals(benId + ",2", alerts().substring(0, alerts().lastIndexOf(',')));

		// A number that is no contact, and any call while automatic snooze is off, set nothing.
		missedCall("5550199");
		SharedPrefs.getCallSnoozePrefs(app).edit().putBoolean("isAutomaticEnable", false).commit();
		missedCall(ANNA);
		assertNull(alarms().peekNextScheduledAlarm());
		assertEquals(1, alerts().split(" ").length);
	}

	/** Snoozes the contact's number as the floating button does and lets its alarm go off; returns the alarm's intent. */
	private static Intent snoozeAndFire(String number) throws InterruptedException {
		CallSnoozeManager.snoozeNumber(AppHost.app(), number, 500);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Thread.sleep(600);
		alarms().fireAlarm(alarm);
		AppHost.settle();
		return shadowOf(alarm.operation).getSavedIntent();
	}

	static Set<String> fired() {
		return SharedPrefs.getCallSnoozePrefs(AppHost.app()).getStringSet("firedContactIds", new HashSet<String>());
	}

	@Test
	public void alarmShowsTheAlertAndASecondOneClubsThem() throws Exception {
		snoozeAndFire(ANNA);

		Notification alert = shadowOf(notifications()).getNotification(1000005);
		assertEquals("Anna", shadowOf(alert).getContentTitle());
		assertEquals(2, alert.actions.length);
		assertEquals(Collections.singleton(String.valueOf(annaId)), fired());
		// The alert shown is counted with the number and snooze type its alarm carries.
		assertEquals(1, app.getContentResolver().query(CallSnoozeAnalyticsColumns.contentUri, null,
				"number = ? AND alert_type = 1", new String[] { ANNA }, null).getCount());

		long benId = phone.addContact("Ben", "5550111", false);
		snoozeAndFire("5550111");
		assertEquals(2, fired().size());
		Intent club = shadowOf(shadowOf(notifications()).getNotification(1000005).contentIntent).getSavedIntent();
		assertEquals(CallSnoozeNotificationActivity.class.getName(), club.getComponent().getClassName());
		ArrayList<CallSnoozeNotificationDO> list = club.getParcelableArrayListExtra("callSnoozeNotificationList");
		assertEquals(annaId + " " + benId, list.get(0).getContactId() + " " + list.get(1).getContactId());
	}

	/** Opens what a tap on the notification's PendingIntent opens. */
	private static <T extends Activity> T open(Class<T> screen, PendingIntent tap) {
		return Robolectric.buildActivity(screen, shadowOf(tap).getSavedIntent()).setup().get();
	}

	@Test
	public void alertActionsCallBackOrRemindLater() throws Exception {
		snoozeAndFire(ANNA);
		Notification alert = shadowOf(notifications()).getNotification(1000005);

		open(NotificationActivity.class, alert.actions[1].actionIntent);
		assertTrue(alerts(), alerts().matches(annaId + ",2,30"));
		assertNull(shadowOf(notifications()).getNotification(1000005));
		assertNotNull(shadowOf(notifications()).getNotification(1000003));
		assertTrue(fired().isEmpty());

		open(NotificationActivity.class, alert.actions[0].actionIntent);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:" + ANNA, dial.getAction() + " " + dial.getData());
		assertEquals("", alerts());
	}

	private static View lastOverlay() {
		return overlays().get(overlays().size() - 1);
	}

	private static Intent dialed() {
		Intent dial;
		while ((dial = shadowOf(AppHost.app()).getNextStartedActivity()) != null)
			if (Intent.ACTION_DIAL.equals(dial.getAction()))
				return dial;
		return null;
	}

	@Test
	public void laterWithAutomaticOffAsksInAPopupWhoseTurnItOnSnoozes() throws Exception {
		SharedPrefs.getCallSnoozePrefs(app).edit().putBoolean("isAutomaticEnable", false).commit();
		snoozeAndFire(ANNA);
		PendingIntent later = shadowOf(notifications()).getNotification(1000005).actions[1].actionIntent;

		open(NotificationActivity.class, later);
		assertEquals(Collections.singletonList(CallSnoozeAlgoSetOffService.class), AppHost.runStartedServices());
		lastOverlay().findViewById(R.id.callSnoozeRemindLaterOffOkButton).performClick();
		assertEquals(annaId + ",1,0", alerts());
		assertNull(shadowOf(notifications()).getNotification(1000005));

		open(NotificationActivity.class, later);
		AppHost.runStartedServices();
		lastOverlay().findViewById(R.id.callSnoozeRemindLaterOffTurnOnButton).performClick();
		assertTrue(CallSnoozeManager.isAutomaticEnabled(app));
		assertTrue(alerts(), alerts().matches(annaId + ",2,30"));
		assertEquals(30, minutesAhead(alarms().getNextScheduledAlarm().triggerAtTime));
	}

	@Test
	public void alertOverlaySwipesAwayRemindsLaterKeepingTheNewAlertOrCallsBack() throws Exception {
		Intent alarm = snoozeAndFire(ANNA);
		// Below API 21 the receiver also shows the alert as this overlay, with the alarm's extras.
		Intent overlay = new Intent(app, CallSnoozeIntentService.class).putExtras(alarm);
		Robolectric.buildService(CallSnoozeIntentService.class, overlay).create().startCommand(0, 1);
		assertEquals("Anna", ((TextView) lastOverlay().findViewById(R.id.callSnoozeNotificationHeadingTextView)).getText());
		drag(lastOverlay(), 300, 0);
		idle(1);
		assertNull(shadowOf(notifications()).getNotification(1000005));
		assertEquals(annaId + ",1,0", alerts());

		Robolectric.buildService(CallSnoozeIntentService.class, overlay).create().startCommand(0, 1);
		lastOverlay().findViewById(R.id.callSnoozeNotificationButtonLater).performClick();
		assertTrue(alerts(), alerts().matches(annaId + ",2,30"));
		assertEquals(30, minutesAhead(alarms().getNextScheduledAlarm().triggerAtTime));

		Robolectric.buildService(CallSnoozeIntentService.class, overlay).create().startCommand(0, 1);
		lastOverlay().findViewById(R.id.callSnoozeNotificationButtonCall).performClick();
		assertEquals("tel:" + ANNA, dialed().getDataString());
		assertEquals("", alerts());
	}

	@Test
	public void clubbedListRemindsOneLaterAfterTurningAutomaticOnAndCallsTheOther() throws Exception {
		long benId = phone.addContact("Ben", "5550111", false);
		snoozeAndFire(ANNA);
		snoozeAndFire("5550111");
		SharedPrefs.getCallSnoozePrefs(app).edit().putBoolean("isAutomaticEnable", false).commit();
		CallSnoozeNotificationActivity screen = open(CallSnoozeNotificationActivity.class,
				shadowOf(notifications()).getNotification(1000005).contentIntent);
		ListView list = (ListView) screen.findViewById(R.id.callSnoozeClubNotificationActivityListView);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(fired().isEmpty());

		list.getAdapter().getView(0, null, list).findViewById(R.id.callSnoozeNotificationButtonLater).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialogTwoButtonNegativeButton).performClick();
		assertTrue(CallSnoozeManager.isAutomaticEnabled(app));
		assertTrue(alerts(), alerts().matches(annaId + ",2,30 " + benId + ",1,0"));
		assertEquals(1, list.getAdapter().getCount());

		list.getAdapter().getView(0, null, list).findViewById(R.id.callSnoozeNotificationButtonCall).performClick();
		assertEquals("tel:5550111", dialed().getDataString());
		assertTrue(alerts(), alerts().matches(annaId + ",2,30"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aCallWithTheContactRemovesItsSnoozeAndCountsForTheAlertShown() throws Exception {
		snoozeAndFire(ANNA);
		CallSnoozeManager.snoozeNumber(app, ANNA, 3600000);
		// The call is answered: CallStateListener hands OFFHOOK to ActionTelephonyHappen so.
		Robolectric.buildService(ActionTelephonyHappen.class, new Intent(app, ActionTelephonyHappen.class)
				.putExtra("IntentType", 8).putExtra("ExtraString", ANNA).putExtra("TypePopUp", 2)).create()
				.startCommand(0, 1);
		assertEquals("", alerts());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(0, app.getContentResolver().query(CallSnoozeAnalyticsColumns.contentUri, null, null, null, null).getCount());
	}

	@Test
	public void bootReArmsTheStoredAlertsWithTheirType() {
		long now = System.currentTimeMillis();
		ContentWriter.insertCallSnoozeAlert(app, "Anna", annaId, now + 7200000, 3, ANNA, 9, now, "content://photo/1");
		long benId = phone.addContact("Ben", "5550111", false);
		ContentWriter.insertCallSnoozeAlert(app, "Ben", benId, now - 60000, 1, "5550111", 0, now - 3600000, null);
		SharedPrefs.getCallSnoozePrefs(app).edit().putStringSet("firedContactIds", Collections.singleton("9")).commit();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.settle();

		List<Intent> armed = new ArrayList<Intent>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(CallSnoozeReceiver.class.getName())) {
				armed.add(intent);
				assertEquals(now + 7200000, alarm.triggerAtTime);
			}
		}
		assertEquals(1, armed.size());
		assertEquals(3, armed.get(0).getIntExtra("com.brirator.fixedtime.typeOfAlert", 0));
		assertEquals(ANNA, armed.get(0).getStringExtra("com.brirator.fixedtime.actionOn"));
		assertTrue(fired().isEmpty());
	}
}
