package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.brirator.AppHost;
import com.brirator.R;
import com.google.gson.JsonObject;
import com.ralrarix.db.LiveFeedAlertsContract;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.db.SequenceIdContract;
import com.ralrarix.db.SyncTimestampContract;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** OnBoardingRegister registers the user and the device against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	// A user the replacement knows from its data file (stubs/host/data/users.json), with old reminders.
	private static final String EMAIL = "user@example.com";
	private static final int USER_ID = 1001;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		AppHost.runTasksInline();
	}

	private static OnBoardingRegister register(Intent intent) {
		OnBoardingRegister register = Robolectric.buildActivity(OnBoardingRegister.class,
				intent.setClass(AppHost.app(), OnBoardingRegister.class)).setup().get();
		AppHost.settle();
		return register;
	}

	private static String column(Uri uri, String name, String order) {
		StringBuilder values = new StringBuilder();
		try (Cursor c = AppHost.app().getContentResolver().query(uri, new String[] { name }, null, null, order)) {
			while (c.moveToNext())
				values.append(c.getString(0)).append('|');
		}
		return values.toString();
	}

	private static int pref(String file, String key) {
		return AppHost.app().getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
	}

	@Test
	public void registrationStoresTheUserAndFetchesRemindersAndAlerts() {
		OnBoardingRegister register = register(new Intent().putExtra("KeyEmail", EMAIL));

		assertEquals(USER_ID, pref("UserId", "USERID"));
		assertEquals(2, pref("RegisterProcess", "RegStage"));
		assertEquals("Call the bank about the card|Ask about the weekend trip|",
				column(RemindersContract.contentUri, "Reason", "RemoteRowId"));
		assertEquals("3|", column(SequenceIdContract.contentUri, "Sequence_id", null));
		assertEquals(8, column(SyncTimestampContract.contentUri, "TableName", null).split("\\|").length);
		assertEquals(24, BackendServer.kept("livefeedalerts/" + USER_ID).size());
		assertTrue(column(LiveFeedAlertsContract.contentUri, "StartTime", null).startsWith("00:00:00|01:00:00|"));
		assertEquals(EMAIL, BackendServer.kept("registrations").get(0).getAsJsonObject().get("email").getAsString());
		JsonObject device = BackendServer.kept("devices/" + USER_ID).get(0).getAsJsonObject();
		String gcmId = AppHost.app().getSharedPreferences("generalPref", Context.MODE_PRIVATE)
				.getString("registration_id", null);
		assertEquals(gcmId, BackendServer.kept("acme/devices/" + USER_ID).get(0).getAsJsonObject()
				.get("gcmRegistrationId").getAsString());
		assertTrue(device.has("model"));
		// The public address, as the IP service sees the phone.
		assertEquals("127.0.0.1", device.get("ipAddress").getAsString());
		assertEquals(EMAIL, AccountManager.get(AppHost.app()).getAccountsByType("com.ralrarix")[0].name);
		assertEquals(View.VISIBLE, register.skipButton.getVisibility());
		assertEquals(View.GONE, register.progressBar.getVisibility());
		assertTrue(shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1000001) != null);
	}

	@Test
	public void aServerErrorReturnsToSignUpWithTheMessage() {
		// What the replacement holds is broken, so it answers the registration with an error.
		BackendServer.keep("registrations", new JsonObject());
		OnBoardingRegister register = register(new Intent().putExtra("KeyEmail", EMAIL));

		assertTrue(register.isFinishing());
		assertEquals(SignUp.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(register.getString(R.string.errroCode) + 400, ShadowToast.getTextOfLatestToast());
		assertEquals(0, pref("UserId", "USERID"));
		assertEquals(0, pref("RegisterProcess", "RegStage"));
	}

	@Test
	public void onboardingPagerPagesToDoneWhichOpensHome() {
		OnBoardingRegister register = register(new Intent().putExtra("KeyEmail", EMAIL));
		register.nextButton.performClick();
		register.nextButton.performClick();
		AppHost.settle();

		assertEquals(2, register.viewPager.getCurrentItem());
		assertEquals(View.GONE, register.nextButton.getVisibility());
		assertEquals(register.getString(R.string.done), register.skipButton.getText().toString());
		register.viewPager.setCurrentItem(1);
		assertEquals(View.VISIBLE, register.nextButton.getVisibility());
		assertEquals(register.getString(R.string.skip), register.skipButton.getText().toString());

		register.onBackPressed();
		assertTrue(shadowOf(register).isTaskMovedToBack());
		register.skipButton.performClick();
		assertTrue(register.isFinishing());
		assertEquals(Home.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAnEmailTheRegisterScreenOpensSignUp() {
		OnBoardingRegister register = register(new Intent());
		assertTrue(register.isFinishing());
		assertEquals(SignUp.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(BackendServer.kept("registrations").isEmpty());
	}
}
