package com.brirator.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirator.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import backend.BackendServer;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingsSync: the first sync posts every setting, later ones put them only after a change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {

	private Context app;

	@Before
	public void setUp() throws IOException {
		AppHost.signIn(42);
		BackendServer.start();
		app = AppHost.app();
	}

	/** The status the server holds for a setting of user 42, or -1. */
	private static int status(int settingId, int subCategory) {
		for (JsonElement row : BackendServer.kept("settings/42")) {
			JsonObject setting = row.getAsJsonObject();
			if (setting.get("settingId").getAsInt() == settingId && setting.get("subCategory").getAsInt() == subCategory)
				return setting.get("status").getAsInt();
		}
		return -1;
	}

	@Test
	public void firstSyncPostsEverySettingThenOnlyChangesArePut() {
		SharedPreferences signals = app.getSharedPreferences("SignalsSetting", Context.MODE_PRIVATE);
		SharedPreferences general = SharedPrefs.getGeneralPrefs(app);
		signals.edit().putBoolean("isWeatherEnable", false).commit();
		SharedPrefs.getAtsPrefs(app).edit().putBoolean("isAtsSettingEnableOnWifi", true).commit();
		SettingsSync sync = new SettingsSync(app, 42);

		sync.syncSettings();
		assertEquals(12, BackendServer.kept("settings/42").size());
		assertTrue(general.getBoolean("isFirstSyncDone", false));
		// 1 on, 2 off, 0 not available; ATS on Wi-Fi only is Wi-Fi 1, mobile 2.
		assertEquals(2, status(EventTypes.WEATHER, 1));
		assertEquals(1, status(EventTypes.SOUND, 0));
		assertEquals(0, status(EventTypes.BATTERY_ALERT, 0));
		assertEquals(1, status(EventTypes.ATS, 1));
		assertEquals(2, status(EventTypes.ATS, 2));

		// A value stored without a change mark is not sent.
		signals.edit().putBoolean("IsSoundActive", false).commit();
		sync.syncSettings();
		assertEquals(1, status(EventTypes.SOUND, 0));

		// A change made the app's way (marked) is put, and the mark cleared.
		SignalsHelper.setSettingBoolean(app, "isCallSnoozeEnable", false);
		sync.syncSettings();
		assertEquals(2, status(EventTypes.SOUND, 0));
		assertEquals(2, status(EventTypes.CALL_SNOOZE, 1));
		assertEquals(12, BackendServer.kept("settings/42").size());
		assertFalse(general.getBoolean("isSettingUpdated", true));
	}
}
