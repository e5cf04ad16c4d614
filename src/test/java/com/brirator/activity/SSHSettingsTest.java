package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sleep-hours screen: its switch, hours and silent box, saved on Back. */
@RunWith(RobolectricTestRunner.class)
public class SSHSettingsTest {

	private Context app;
	private SharedPreferences ssh;
	private SSHSettings screen;

	@Before
	public void setUp() {
		app = AppHost.app();
		// What the sleep helper's server fetch stores: the wake-up time and the average sleep.
		ssh = SharedPrefs.getSshContentPrefs(app);
		ssh.edit().putString("wakeUpTime", "07:00").putInt("avgSleepingDuration", 7).commit();
	}

	private void open() {
		screen = Robolectric.buildActivity(SSHSettings.class, new Intent(app, SSHSettings.class)).setup().get();
		AppHost.settle();
	}

	private String hours() {
		return ((TextView) screen.findViewById(R.id.sshSettingTextView)).getText().toString();
	}

	@Test
	public void hoursAndSilentBoxAreSavedOnBackAndTheSleepScheduled() {
		ContentWriter.insertBulletin(app, 21, null, 2, "0", null, null, null, 5, null, 0);
		open();
		assertTrue(((SwitchCompat) screen.findViewById(R.id.switchAB)).isChecked());
		assertEquals("7", hours());
		screen.onClickMinus(null);
		assertEquals("the average is the floor", "7", hours());
		for (int i = 0; i < 7; i++)
			screen.onClickPlus(null);
		assertEquals("12 is the ceiling", "12", hours());
		CheckBox silent = (CheckBox) screen.findViewById(R.id.sshSettingPreferenceOneCheckBox);
		assertTrue(silent.isChecked());
		screen.OnClickPreferenceOne(null);

		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(12, ssh.getInt("userSleepingDuration", 0));
		assertFalse(ssh.getBoolean("phoneSilentEnable", true));
		assertTrue(SettingsTest.alarms().contains("sleepTime") && SettingsTest.alarms().contains("sleepTimeStart"));
		assertTrue(SignalsHelper.getSettingBoolean(app, "isSSHEnable", false));
		assertTrue(SharedPrefs.getGeneralPrefs(app).getBoolean("isSettingUpdated", false));
		assertEquals("the sleep tiles are gone", 0, SettingsTest.bulletins("SocialType = 21"));

		// Switched off: hours and the box are locked, and Back cancels the sleep alarm.
		open();
		assertEquals("12", hours());
		((SwitchCompat) screen.findViewById(R.id.switchAB)).setChecked(false);
		assertFalse(screen.findViewById(R.id.sshSettingPreferenceOneCheckBox).isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sshSettingSwitchOff).getVisibility());
		screen.onClickMinus(null);
		assertEquals("12", hours());
		screen.onBackPressed();
		assertFalse(SettingsTest.alarms().contains("sleepTime"));
		assertFalse(SignalsHelper.getSettingBoolean(app, "isSSHEnable", true));
	}
}
