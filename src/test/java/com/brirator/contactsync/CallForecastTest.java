package com.brirator.contactsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.brirator.activity.Settings;
import com.google.gson.JsonObject;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.CallRecoSuggestionColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.fetch.CallSnoozeFetchTest;
import com.ralrarix.location.PlaceContextTest;
import com.ralrarix.receivers.Events;
import com.ralrarix.receivers.TelephonyIntentReceiver;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.util.TimeZone;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The call forecast: its fetch, the current slot's suggestions and their refresh. */
@RunWith(RobolectricTestRunner.class)
public class CallForecastTest {

	private final Application app = AppHost.app();
	private final TimeZone zone = TimeZone.getDefault();
	private PhoneData phone;

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();
		phone = PhoneData.install();
		// 10:00 on a workday: slot 6.
		AppHost.clockAt(10, 0);
		app.getSharedPreferences("phaseToggle", Context.MODE_PRIVATE).edit().putInt("PHASETYPE", 1).commit();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private static String predictions() {
		return Events.rows(CallRecoSuggestionColumns.contentUri, null, "content", "slot", "is_workday", "priority",
				"location_context");
	}

	private static String suggestions() {
		return Events.rows(BulletinColumns.contentUri, "SocialType = 10", "Event", "Content");
	}

	/** A call the app has told the backend of: an intent-log row as IntentLogSync posts it. */
	private static void told(int intent, String number, String time, int workday) {
		JsonObject log = new JsonObject();
		log.addProperty("userId", 42);
		log.addProperty("intentID", intent);
		log.addProperty("date", "2024-05-06");
		log.addProperty("time", time);
		log.addProperty("extraString", number);
		log.addProperty("isWorkday", workday);
		BackendServer.keep("intentlogs/42", log);
	}

	@Test
	public void forecastPushesStoreEachTypesPredictionsAndSettingsBringsTheSuggestionsBack() throws Exception {
		told(8, "5550109", "10:20:00.000", 1);
		told(7, "5550108", "11:05:00.000", 1);
		told(7, "5550108", "10:40:00.000", 1);
		told(7, "5550101", "10:40:00.000", 1);
		CallSnoozeFetchTest.push("PUSH_TO_GET_CPA");
		assertEquals("5550109,6,1,4,0;5550108,6,1,3,0;5550101,10,0,1,0;5550103,9,1,1,0;5550102,6,1,2,0;"
				+ "5550101,6,1,1,0", predictions());
		assertTrue(CpaManager.isCpaEnabled(app));
		assertEquals("[{\"userId\":42,\"apiId\":11}]", BackendServer.kept("acknowledge/42").toString());

		CallSnoozeFetchTest.push("PUSH_TO_GET_CPA_TYPE_TWO");
		assertEquals("5550101,6,1,1,1", predictions());
		assertTrue(CpaManager.isCpaLocationEnabled(app));
		assertFalse(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isCPAPushTypeTwoReceivedFailed", true));

		// The user switches the forecast off, then on again: the slot's suggestions come back.
		Settings settings = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class)).setup().get();
		CheckBox box = (CheckBox) settings.findViewById(R.id.settingCPACheckBox);
		((View) box.getParent()).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialogTwoButtondialogPositiveButton).performClick();
		assertEquals("", suggestions());
		((View) box.getParent()).performClick();
		assertTrue(suggestions().startsWith("1,[{\"name\":\"5550101\",\"content\":\"5550101\""));

		// A user the backend predicts nothing for: the push is marked failed, the predictions stay.
		AppHost.signIn(7);
		CallSnoozeFetchTest.push("PUSH_TO_GET_CPA");
		assertTrue(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isCPAPushReceivedFailed", false));
		assertEquals("5550101,6,1,1,1", predictions());
	}

	@Test
	public void placeForecastOfANewUserTakesTheCallsMadeNearAFixAtOneOfTheirPlaces() throws Exception {
		AppHost.signIn(43);
		// Two workday fixes at the office make it the user's work place (context 2).
		PlaceContextTest.logged(18, "10:05", "48.89210", "2.23740");
		PlaceContextTest.logged(18, "10:30", "48.89210", "2.23740");
		for (String[] call : new String[][] { { "5550104", "10:20:00.000" }, { "5550105", "11:05:00.000" } }) {
			JsonObject log = new JsonObject();
			log.addProperty("intentID", 7);
			log.addProperty("date", "2024-05-06");
			log.addProperty("time", call[1]);
			log.addProperty("extraString", call[0]);
			log.addProperty("isWorkday", 1);
			BackendServer.keep("intentlogs/43", log);
		}
		CallSnoozeFetchTest.push("PUSH_TO_GET_CPA_TYPE_TWO");
		// The 11:05 call is more than half an hour from any fix: left out.
		assertEquals("5550104,6,1,1,2", predictions());
		assertTrue(CpaManager.isCpaLocationEnabled(app));
	}

	@Test
	public void liveFeedAlarmListsTheSlotsPredictedContactsWithTheirPhoneDetails() throws Exception {
		long anna = phone.addContact("Anna", "5550101", false);
		phone.addPhoto(anna, "content://com.android.contacts/contacts/1/photo");
		long ben = phone.addContact("Ben", "5550102", false);
		phone.addContact("Cleo", "5550103", false);
		Object[][] rows = { { "5550101", 6, 1, 2 }, { "5550102", 6, 1, 1 }, { "5550199", 6, 1, 3 },
				{ "5550103", 6, 1, 4 }, { "5550102", 7, 1, 1 }, { "5550101", 6, 0, 1 } };
		for (Object[] row : rows)
			ContentWriter.insertCallRecoSuggestion(app, (String) row[0], (Integer) row[1], (Integer) row[2],
					(Integer) row[3], 0);
		// Cleo's missed call has its own tile already.
		ContentWriter.insertBulletin(app, 3, "Cleo", 1, "0", "5550103", null, null, 5, null, 0);
		SignalsHelper.setSettingBoolean(app, "IsCpaEnable", true);
		new AlarmScheduler(app).startLiveFeedAlert();

		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class))
				.getScheduledAlarms())
			if ("LiveFeedAlert".equals(Events.tag(alarm.operation)))
				Events.fire(alarm);

		assertEquals("1,[{\"name\":\"Ben\",\"content\":\"5550102\",\"contactId\":" + ben + ",\"priority\":1,"
				+ "\"locationContext\":0},{\"name\":\"Anna\",\"content\":\"5550101\",\"uri\":"
				+ "\"content://com.android.contacts/contacts/1/photo\",\"contactId\":" + anna + ",\"priority\":2,"
				+ "\"locationContext\":0},{\"name\":\"5550199\",\"content\":\"5550199\",\"contactId\":0,"
				+ "\"priority\":3,\"locationContext\":0}]", suggestions());
		assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000001));
	}

	@Test
	public void aMissedCallFromAPredictedContactTakesItOffTheSuggestions() throws Exception {
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ReflectionHelpers.setStaticField(TelephonyIntentReceiver.class, "phoneStateListener", null);
		phone.addContact("Anna", "5550101", false);
		SignalsHelper.setSettingBoolean(app, "IsCpaEnable", true);
		ContentWriter.insertActiveCallPrediction(app, "5550101", "Anna", null, 1, 1, 0);
		ContentWriter.insertActiveCallPrediction(app, "5550102", "Ben", null, 2, 2, 0);
		CpaManager.insertIntoBulletins(app);

		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		for (int state : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE }) {
			shadowOf(telephony).setCallState(state, "5550101");
			Events.deliver(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_STATE, state == 0 ? "IDLE" : "RINGING")
					.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550101"));
		}

		assertEquals("1,[{\"name\":\"Ben\",\"content\":\"5550102\",\"contactId\":2,\"priority\":2,"
				+ "\"locationContext\":0}]", suggestions());
	}
}
