package com.brirator.views;

import static com.brirator.activity.HomeScreen.bulletin;
import static com.brirator.activity.HomeScreen.click;
import static com.brirator.activity.HomeScreen.count;
import static com.brirator.activity.HomeScreen.reminder;
import static com.brirator.activity.HomeScreen.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.brirator.activity.AtsInstallAppSuggestionMoreList;
import com.brirator.activity.HomeScreen;
import com.brirator.activity.SSHSettings;
import com.brirator.activity.SocialLogin;
import com.brirator.contactsync.CpaManager;
import com.brirator.ssh.SshSleepManager;
import com.ralrarix.dataobject.LocationContextDO;
import com.ralrarix.db.ActiveCallPredictColumns;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LocationContextContract;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Each Home tile's buttons, tapped on the tile's row in the list, do their work. */
@RunWith(RobolectricTestRunner.class)
public class TileButtonsTest {

	private final Context app = AppHost.app();

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		PhoneData.install();
	}

	private Intent started() {
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	private long sleepAlarm() {
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms())
			if ("sleepTime".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("AlarmType")))
				return alarm.triggerAtTime;
		return 0;
	}

	private static boolean gone(int bulletin) {
		return value(BulletinColumns.contentUri, "_id", bulletin) == null;
	}

	@Test
	public void birthdayTileOpensProfileDismissesOrShares() {
		int facebook = bulletin(1, 1, "Dora", "1001", null);
		int googlePlus = bulletin(7, 1, "Eve", "1002", null);
		int dismiss = bulletin(1, 1, "Finn", "1003", null);
		int share = bulletin(1, 1, "Gus", "1004", null);
		HomeScreen home = new HomeScreen();

		click(home.row(1, "Dora"), R.id.tile_type2_common_buttonOne);
		assertEquals("fb://profile/1001", started().getDataString());
		click(home.row(1, "Eve"), R.id.tile_type2_common_buttonOne);
		assertEquals("https://plus.google.com/u/0/1002", started().getDataString());
		click(home.row(1, "Finn"), R.id.tile_type2_common_buttonSecond);
		assertNull(started());
		click(home.row(1, "Gus"), R.id.tile_type2_common_buttonThree);
		Intent wish = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.tileBdaycustomWish), wish.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(gone(facebook) && gone(googlePlus) && gone(dismiss) && gone(share));
	}

	@Test
	public void callTilesDialOrTextAndDropTheCall() {
		// event, name, number, button -> the address opened
		Object[][] calls = { { 1, "Bob", "5550101", R.id.tile_common_buttonOne, "tel:5550101" },
				{ 1, "Ann", "5550105", R.id.tile_common_buttonSecond, "sms:5550105" },
				{ 2, "Carl", "5550102", R.id.tile_common_buttonOne, "tel:5550102" },
				{ 2, "Dan", "5550106", R.id.tile_common_buttonSecond, "sms:5550106" } };
		int[] ids = new int[calls.length];
		for (int i = 0; i < calls.length; i++)
			ids[i] = bulletin(3, (Integer) calls[i][0], (String) calls[i][1], (String) calls[i][2], null);
		HomeScreen home = new HomeScreen();
		for (int i = 0; i < calls.length; i++) {
			click(home.row((Integer) calls[i][0] == 1 ? 3 : 2, (String) calls[i][1]), (Integer) calls[i][3]);
			assertEquals(calls[i][4], started().getDataString());
			assertTrue(gone(ids[i]));
		}
	}

	@Test
	public void reminderTileCallsOrTextsAndMarksTheReminderDoneForSync() {
		int call = reminder(4, "Call Bob", 1, "5550101", 0);
		int text = reminder(4, "Text Ann", 1, "5550105", 0);
		HomeScreen home = new HomeScreen();

		click(home.row(5, "Call Bob"), R.id.tile_common_buttonOne);
		assertEquals("tel:5550101", started().getDataString());
		click(home.row(5, "Text Ann"), R.id.tile_common_buttonSecond);
		assertEquals("sms:5550105", started().getDataString());
		for (int id : new int[] { call, text }) {
			assertEquals("3", value(RemindersContract.contentUri, "ClientAction", id));
			assertEquals("1", value(RemindersContract.contentUri, "IsForSync", id));
		}
	}

	@Test
	public void rateUsOpensTheStoreOnlyOnline() {
		int rate = bulletin(20, 2, null, null, null);
		HomeScreen home = new HomeScreen();
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);

		click(home.row(15), R.id.tileHelpRateTapButton);
		assertNull(started());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("0", value(BulletinColumns.contentUri, "ClientAction", rate));

		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		click(home.row(15), R.id.tileHelpRateTapButton);
		assertEquals("market://details?id=com.brirator", started().getDataString());
		assertTrue(SignalsHelper.isRated(app));
		assertEquals("1", value(BulletinColumns.contentUri, "ClientAction", rate));
	}

	@Test
	public void googlePlusTileOpensSocialLogin() {
		bulletin(25, 5, null, null, null);
		HomeScreen home = new HomeScreen();
		click(home.row(9), R.id.tileHelpSocialClickButton);
		Intent login = started();
		assertEquals(SocialLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("SocialSignupType", 0));
	}

	@Test
	public void batteryTileHelpIsDismissedForGood() {
		bulletin(8, 2, "Charge by 6 pm", null, null);
		bulletin(8, 4, "40%", null, "2 hours of use");
		HomeScreen home = new HomeScreen();
		click(home.row(16, "Charge by 6 pm"), R.id.tileSbaHelpButton);
		click(home.row(16, "40%"), R.id.tileSbaHelpButton);
		SharedPreferences sba = SharedPrefs.getSbaPrefs(app);
		assertTrue(sba.getBoolean("timeBasedTypeActionTaken", false));
		assertTrue(sba.getBoolean("phoneUsageTypeActionTaken", false));
	}

	@Test
	public void appSuggestionTileOpensTheStoreTheListAndItsSetting() {
		StringBuilder apps = new StringBuilder("[");
		for (int i = 0; i < 6; i++)
			apps.append(i == 0 ? "" : ",").append("{\"name\":\"App " + i + "\",\"packageName\":\"com.app" + i + "\"}");
		bulletin(9, 1, "Tablet", apps.append("]").toString(), "From your tablet");
		HomeScreen home = new HomeScreen();
		View row = home.row(21);
		SharedPreferences ats = SharedPrefs.getAtsPrefs(app);

		click(row, R.id.tileAtsHelpButton);
		assertTrue(ats.getBoolean("isAtsAppInstallTried", false));
		click(row, R.id.tileAtsAppRecobutton1);
		assertEquals("market://details?id=com.app0", started().getDataString());
		assertTrue(HomeScreen.texts(row).contains("+1"));
		click(row, R.id.tileAtsAppRecoMoreLinearLayout);
		assertEquals(AtsInstallAppSuggestionMoreList.class.getName(), started().getComponent().getClassName());
		click(row, R.id.tileAtsAppRecoSettingButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.atsCustomDialogTwoButtonNegativeButton).performClick();
		assertTrue(ats.getBoolean("isAtsSettingEnableOnWifi", false));
		assertEquals(app.getString(R.string.atsTileSubHeadingWifi),
				((TextView) row.findViewById(R.id.tileAtsAppRecoSettingButton)).getText().toString());
	}

	@Test
	public void callForecastPagesAndCallsAPredictedContact() {
		for (int i = 0; i < 4; i++)
			ContentWriter.insertActiveCallPrediction(app, "555020" + i, "Person " + i, null, i + 1, i + 1, 0);
		CpaManager.insertIntoBulletins(app);
		HomeScreen home = new HomeScreen();
		View row = home.row(23);
		TextView first = (TextView) row.findViewById(R.id.tileCpaHeadingTextView1);

		click(row, R.id.tileCpaHelpButton);
		assertTrue(SharedPrefs.getCpaPrefs(app).getBoolean("isCpaHelpActionDone", false));
		click(row, R.id.tileCpaForwardButton);
		assertEquals("Person 3", first.getText().toString());
		click(row, R.id.tileCpaBackButton);
		assertEquals("Person 0", first.getText().toString());
		click(row, R.id.tileCpaRelativeLayout1);
		assertEquals("tel:5550200", started().getDataString());
		assertEquals(0, count(ActiveCallPredictColumns.contentUri, "content = ?", "5550200"));
		// The forecast bulletin is rebuilt from the predictions left.
		assertEquals(1, count(BulletinColumns.contentUri, "SocialType = 10"));
		assertEquals(0, count(BulletinColumns.contentUri, "SocialType = 10 AND Content LIKE ?", "%5550200%"));
	}

	@Test
	public void placeQuestionAnswersGoToContextValidation() {
		for (int place = 1; place <= 2; place++) {
			LocationContextDO context = new LocationContextDO();
			context.setContextId(place);
			context.setIntentId(18);
			ContentWriter.insertLocationContextWithStatus(app, context);
		}
		SharedPreferences last = SharedPrefs.getLastLocationPrefs(app);
		last.edit().putInt("lastIntentId", 18).putInt("lastContextId", 1).commit();
		bulletin(11, 1, null, null, null);
		HomeScreen home = new HomeScreen();

		click(home.row(24), R.id.tile_type_ask_yesButton);
		last.edit().putInt("lastContextId", 2).commit();
		bulletin(11, 2, null, null, null);
		HomeScreen.idle();
		click(home.row(24), R.id.tile_type_ask_noButton);
		assertEquals(1, count(LocationContextContract.contentUri, "context_id = 1 AND validation_status = 1"));
		assertEquals(1, count(LocationContextContract.contentUri, "context_id = 2 AND validation_status = 2"));
		assertEquals(0, count(BulletinColumns.contentUri, "SocialType = 11"));
	}

	@Test
	public void sleepTilesEnablePlanExtendOrSkipTonight() {
		// the sleep times the sleep helper's server fetch stores
		SharedPreferences ssh = SharedPrefs.getSshContentPrefs(app);
		ssh.edit().putString("wakeUpTime", "07:00").putString("beforeTimeSleep", "22:30").commit();
		HomeScreen home = new HomeScreen();

		bulletin(21, 1, null, null, null);
		HomeScreen.idle();
		click(home.row(25), R.id.tile_type_remind_buttonOne);
		assertTrue(SignalsHelper.getSettingBoolean(app, "isSSHEnable", false));
		assertEquals(SSHSettings.class.getName(), started().getComponent().getClassName());
		bulletin(21, 1, null, null, null);
		HomeScreen.idle();
		click(home.row(25), R.id.tile_type_remind_buttonTwo);
		assertFalse(SignalsHelper.getSettingBoolean(app, "isSSHEnable", true));
		assertEquals(0, count(BulletinColumns.contentUri, "SocialType = 21"));

		bulletin(21, 2, null, null, null);
		HomeScreen.idle();
		click(home.row(26), R.id.tile_type_remind_buttonOne);
		assertEquals(SSHSettings.class.getName(), started().getComponent().getClassName());

		bulletin(21, 3, null, null, null);
		HomeScreen.idle();
		View tonight = click(home.row(27), R.id.tile_type_remind_buttonTwo);
		assertTrue(ssh.getBoolean("isTileExtendedPressed", false));
		assertEquals(View.GONE, tonight.findViewById(R.id.tile_type_remind_buttonTwo).getVisibility());
		// Extend moves tonight's sleep alarm half an hour on; "not today" moves it to another night.
		long now = System.currentTimeMillis();
		assertEquals(now + 2 * SshSleepManager.offsetTime, sleepAlarm(), 60000);
		click(tonight, R.id.tile_type_remind_buttonOne);
		assertFalse(ssh.getBoolean("isUserSleeping", true));
		assertTrue(sleepAlarm() > now + 24 * 3600000L);
		assertEquals(0, count(BulletinColumns.contentUri, "SocialType = 21"));
	}
}
