package com.ralrarix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.ralrarix.one.Service.MainServiceAlwaysActive;
import com.ralrarix.receivers.Events;
import com.ralrarix.util.SharedPrefs;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The morning greeting: the first unlock after a long break, before noon, shows the weather. */
@RunWith(RobolectricTestRunner.class)
public class WishMorningTest {

	private final Application app = AppHost.app();
	private final List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();
		Events.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		// The phone's clock shows 8 in the morning: its time zone is the one where it is 8 now.
		zone = TimeZone.getDefault();
		int offset = Math.floorMod(8 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
		// The phone was last unlocked five hours ago; the main service hears the unlocks.
		SharedPrefs.getIntentMapPrefs(app).edit()
				.putLong("lastUserPresentTime", System.currentTimeMillis() - 5 * 3600000L).commit();
		app.startService(new Intent(app, MainServiceAlwaysActive.class));
		AppHost.runStartedServices();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** The user unlocks the phone, last located at a place; returns the services started. */
	private List<Class<?>> unlockAt(String latitude, String longitude) throws Exception {
		app.getSharedPreferences("LastLats", 0).edit().putString("PrimaryLocation", latitude)
				.putString("SecondaryLocation", longitude).commit();
		return Events.deliver(new Intent(Intent.ACTION_USER_PRESENT));
	}

	private static List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(AppHost.app().getSystemService(WindowManager.class)))
				.getViews();
	}

	private static String text(int id) {
		return ((TextView) overlays().get(0).findViewById(id)).getText().toString();
	}

	/** Lets the sounds play and the overlay wait for that long. */
	private static void wait(int millis) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		AppHost.runStartedServices();
	}

	@Test
	public void greetingShowsTheWeatherOfThePlaceThenPlaysItsMusicUntilTapped() throws Exception {
		assertEquals(Arrays.<Class<?>>asList(ActionReadLaunchAppService.class, WishMorning.class),
				unlockAt("48.8566", "2.3522"));
		assertEquals("Rainy", text(R.id.wishMorningConditionText));
		assertEquals("14°", text(R.id.wishMorningTemperatureText));
		assertEquals(R.raw.glass, sounds.get(0).getSourceResId());

		wait(300);
		assertEquals(R.raw.music_rainy, sounds.get(1).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(1).getState());
		overlays().get(0).performClick();
		AppHost.runStartedServices();
		assertTrue(overlays().isEmpty());
		assertNull(AppHost.runningService(WishMorning.class));
	}

	@Test
	public void withoutWeatherTheDefaultShowsAfterTheGreetingUntilItTimesOut() throws Exception {
		// The server holds no weather for this place.
		unlockAt("-33.8688", "151.2093");
		assertEquals("Weather not available", text(R.id.wishMorningConditionText));
		assertEquals("22°", text(R.id.wishMorningTemperatureText));

		wait(300);
		assertEquals(1, sounds.size());
		assertNull(AppHost.runningService(WishMorning.class));
		assertNotNull(overlays().get(0));
		wait(20000);
		assertTrue(overlays().isEmpty());

		// A second unlock soon after is no longer the first of the morning.
		assertEquals(Arrays.<Class<?>>asList(ActionReadLaunchAppService.class),
				Events.deliver(new Intent(Intent.ACTION_USER_PRESENT)));
	}
}
