package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The Settings screen: each row shows its stored state, and its toggle stores it and does its work. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context app;
	private SharedPreferences signals;
	private SharedPreferences battery;
	private Settings settings;

	@Before
	public void setUp() {
		AppHost.signIn(42);
		app = AppHost.app();
		signals = app.getSharedPreferences("SignalsSetting", Context.MODE_PRIVATE);
		battery = app.getSharedPreferences("batteryAlertPref", Context.MODE_PRIVATE);
	}

	/** What the server fetches make available: battery alerts, app suggestions, call forecast, call snooze. */
	private void makeFeaturesAvailable() {
		battery.edit().putBoolean("IsBatteryAlertAvailFromServer", true).commit();
		SharedPrefs.getAtsPrefs(app).edit().putBoolean("isAtsInstallEnable", true).commit();
		SharedPrefs.getCpaPrefs(app).edit().putBoolean("isCpaEnable", true).commit();
		SharedPrefs.getCallSnoozePrefs(app).edit().putBoolean("isCallSnoozeEnable", true).commit();
	}

	private void open() {
		settings = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class)).setup().get();
	}

	/** Taps the row holding the box (the row's android:onClick). */
	private CheckBox tap(int box) {
		CheckBox checkBox = (CheckBox) settings.findViewById(box);
		((View) checkBox.getParent()).performClick();
		AppHost.settle();
		return checkBox;
	}

	private Intent started() {
		return shadowOf(settings).getNextStartedActivity();
	}

	private static void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		AppHost.settle();
	}

	/** Whether a change was marked for SettingsSync since the last call. */
	private boolean takeSettingsUpdated() {
		SharedPreferences general = SharedPrefs.getGeneralPrefs(app);
		boolean updated = general.getBoolean("isSettingUpdated", false);
		general.edit().remove("isSettingUpdated").commit();
		return updated;
	}

	/** The AlarmType of each alarm the app has set (Watcher tells them apart by it). */
	static List<String> alarms() {
		List<String> types = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(
				(AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			types.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("AlarmType"));
		return types;
	}

	static int bulletins(String where) {
		try (Cursor cursor = AppHost.app().getContentResolver().query(BulletinColumns.contentUri, null, where, null,
				null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void togglesStoreTheirSettingAndDoTheirWork() {
		makeFeaturesAvailable();
		open();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		String[] keys = { "isWeatherEnable", "IsNotificationPersistShow" };
		int[] boxes = { R.id.settingWeatherCheckBox, R.id.settingNotificationPersistCheckBox };
		for (int i = 0; i < keys.length; i++) {
			for (boolean on : new boolean[] { false, true }) {
				assertEquals(keys[i], on, tap(boxes[i]).isChecked());
				assertEquals(keys[i], on, signals.getBoolean(keys[i], !on));
				assertTrue(keys[i], takeSettingsUpdated());
			}
		}
		// The persistent notification follows its row: on shows it, off cancels it.
		assertNotNull(shadowOf(notifications).getNotification(1000001));
		tap(R.id.settingNotificationPersistCheckBox);
		assertNull(shadowOf(notifications).getNotification(1000001));

		// Battery alert on: the live-feed alarm is set and the choice kept where SettingsSync reads it.
		assertTrue(tap(R.id.settingBatteryAlertCheckBox).isChecked());
		assertTrue(battery.getBoolean("IsBatteryAlertActiveFromSettings", false));
		assertTrue(alarms().contains("LiveFeedAlert"));

		// App suggestions are on with their options open; Wi-Fi only is stored in the ATS prefs.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settingNewAppInstallLinearLayout).getVisibility());
		settings.findViewById(R.id.settingNewAppInstallWifiRadioButton).performClick();
		assertTrue(SharedPrefs.getAtsPrefs(app).getBoolean("isAtsSettingEnableOnWifi", false));
		assertTrue(takeSettingsUpdated());

		// Call snooze modes go to the call snooze prefs.
		((CheckBox) settings.findViewById(R.id.settingCallSnoozeManualCheckBox)).performClick();
		assertTrue(SharedPrefs.getCallSnoozePrefs(app).getBoolean("isManualEnable", false));
		assertTrue(takeSettingsUpdated());
	}

	@Test
	public void turningOffAsksFirstCancelKeepsItOnOkTurnsItOff() {
		makeFeaturesAvailable();
		battery.edit().putBoolean("IsBatteryAlertActiveFromSettings", true).commit();
		new AlarmScheduler(app).startLiveFeedAlert();
		ContentWriter.insertBulletin(app, 9, "Tablet", 1, "0", "[]", null, "apps", 5, null, 0);
		ContentWriter.insertBulletin(app, 10, "Anna", 1, "0", "5550100", null, "call", 5, null, 0);
		open();
		// Unchecking the last call snooze mode asks too; cancel keeps that mode on.
		CheckBox auto = (CheckBox) settings.findViewById(R.id.settingCallSnoozeAutoCheckBox);
		auto.performClick();
		auto.performClick();
		answer(R.id.customdialogTwoButtonNegativeButton);
		assertTrue(auto.isChecked() && SharedPrefs.getCallSnoozePrefs(app).getBoolean("isAutomaticEnable", false));

		int[] boxes = { R.id.settingSoundCheckBox, R.id.settingBatteryAlertCheckBox,
				R.id.settingNewAppInstallCheckBox, R.id.settingCPACheckBox, R.id.settingCallSnoozeCheckBox };
		SharedPreferences[] files = { signals, battery, signals, signals, signals };
		String[] keys = { "IsSoundActive", "IsBatteryAlertActiveFromSettings", "IsAtsSettingEnable", "IsCpaEnable",
				"isCallSnoozeEnable" };
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = tap(boxes[i]);
			assertTrue(keys[i], ShadowDialog.getLatestDialog().isShowing());
			answer(R.id.customdialogTwoButtonNegativeButton);
			assertTrue(keys[i], box.isChecked() && files[i].getBoolean(keys[i], false));

			tap(boxes[i]);
			answer(R.id.customdialogTwoButtondialogPositiveButton);
			assertFalse(keys[i], box.isChecked() || files[i].getBoolean(keys[i], true));
			assertTrue(keys[i], takeSettingsUpdated());
		}
		// Their work: the suggestion and forecast tiles are gone, and with both battery alerts and
		// the forecast off the live-feed alarm is cancelled.
		assertEquals(0, bulletins("SocialType = 9"));
		assertEquals(0, bulletins("SocialType = 10"));
		assertFalse(alarms().contains("LiveFeedAlert"));

		// The forecast back on sets the live-feed alarm again.
		assertTrue(tap(R.id.settingCPACheckBox).isChecked());
		assertTrue(signals.getBoolean("IsCpaEnable", false) && alarms().contains("LiveFeedAlert"));
	}

	@Test
	public void unavailableFeaturesExplainAndStayOff() {
		open();
		int[] boxes = { R.id.settingBatteryAlertCheckBox, R.id.settingNewAppInstallCheckBox, R.id.settingCPACheckBox,
				R.id.settingCallSnoozeCheckBox };
		int[] messages = { R.string.batteryAlertUnavailableMessage, R.string.atsSettingNotActive,
				R.string.cpaNotEnable, R.string.callSnoozeNotEnabled };
		for (int i = 0; i < boxes.length; i++) {
			assertFalse(settings.findViewById(boxes[i]).isEnabled());
			CheckBox box = tap(boxes[i]);
			assertEquals(settings.getString(messages[i]), ((TextView) ShadowDialog.getLatestDialog()
					.findViewById(R.id.customdialogOneButtonMessageTextView)).getText().toString());
			answer(R.id.customdialogOneButtonALL);
			assertFalse(box.isChecked());
		}
		assertFalse(battery.getBoolean("IsBatteryAlertActiveFromSettings", false));
	}

	@Test
	public void otherRowsOpenTheirScreensAndBackGoesHome() {
		app.getSharedPreferences("UserId", Context.MODE_PRIVATE).edit().putString("NAME", "anna@example.com").commit();
		open();
		assertEquals("anna@example.com", ((TextView) settings.findViewById(R.id.settingUserEmailIdTextView)).getText()
				.toString());
		assertTrue(((TextView) settings.findViewById(R.id.settingAppVersionNumberTextView)).getText().toString()
				.startsWith(settings.getString(R.string.settingVersion) + " "));

		// The sleep-hours row appears once the sleep helper has set its flag.
		View sleepRow = settings.findViewById(R.id.settingsSSHLayout);
		assertEquals(View.GONE, sleepRow.getVisibility());
		SharedPrefs.getSshContentPrefs(app).edit().putBoolean("isSShToBeShownInSettings", true).commit();
		open();
		sleepRow = settings.findViewById(R.id.settingsSSHLayout);
		assertEquals(View.VISIBLE, sleepRow.getVisibility());
		sleepRow.performClick();
		assertEquals(SSHSettings.class.getName(), started().getComponent().getClassName());
		settings.onClickTermsServices(null);
		assertEquals(TermAndService.class.getName(), started().getComponent().getClassName());

		// Google+ link: checking the row opens the sign-in screen for Google+.
		tap(R.id.settingAcountGooglePlusCheckBox);
		Intent social = started();
		assertEquals(SocialLogin.class.getName(), social.getComponent().getClassName());
		assertEquals(2, social.getIntExtra("SocialSignupType", 0));

		settings.onBackPressed();
		Intent home = started();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && settings.isFinishing());

		// Language: the chosen language is stored.
		open();
		settings.onClickShowLanguageDialog(null);
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ListView) content.getChildAt(0)).performItemClick(null, 0, 0);
		assertEquals("en", signals.getString("SystemLocale", null));
	}
}
