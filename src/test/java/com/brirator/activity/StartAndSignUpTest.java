package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.PrimaryIntentContract;
import com.ralrarix.receivers.Watcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The way in: the launcher's SplashScreen routes, and SignUp leads to the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignUpTest {

	private static final String EMAIL = "user@example.com";

	@Before
	public void setUp() {
		AppHost.runTasksInline();
	}

	private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent.setClass(AppHost.app(), screen)).setup().get();
		AppHost.settle();
		return activity;
	}

	private static Intent next() {
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	private static int count(android.net.Uri uri, String where) {
		try (Cursor c = AppHost.app().getContentResolver().query(uri, null, where, null, null)) {
			return c.getCount();
		}
	}

	private static SignUp signUpWithAccount() {
		shadowOf(AccountManager.get(AppHost.app())).addAccount(new Account(EMAIL, "com.google"));
		return launch(SignUp.class, new Intent());
	}

	@Test
	public void freshStartCleansUpImportsCallsAndLandsOnSignUp() {
		PhoneData.install().addCall("5550100", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 3600000L, 60);
		String old = String.valueOf(System.currentTimeMillis() - 2 * 86400000L);
		ContentWriter.insertBulletin(AppHost.app(), 3, "Bob", 1, old, "5550101", null, null, 5, null, 0);

		SplashScreen splash = launch(SplashScreen.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

		assertTrue(splash.isFinishing());
		assertEquals(SignUp.class.getName(), next().getComponent().getClassName());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
		Intent alarm = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(Watcher.class.getName(), alarm.getComponent().getClassName());
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarms.peekNextScheduledAlarm().interval);
		assertEquals(0, count(BulletinColumns.contentUri, "SocialType = 3"));
		assertEquals(2, count(BulletinColumns.contentUri, "SocialType = 25"));
		assertEquals(1, count(PrimaryIntentContract.contentUri, "IntentID = 7 AND ExtraString = '5550100'"));
	}

	@Test
	public void registeredStartOpensHomeWithTheWidgetTileUnlessANotificationWasClicked() {
		AppHost.signIn(42);
		WidgetDo tile = new WidgetDo();
		tile.setTileType(3);

		launch(SplashScreen.class, new Intent().putExtra("widgetData", tile));
		Intent home = next();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals(3, ((WidgetDo) home.getParcelableExtra("widgetData")).getTileType());
		assertEquals(1, AppHost.app().getSharedPreferences("onBoarding", Context.MODE_PRIVATE).getInt("Sessions", 0));

		launch(SplashScreen.class, new Intent().putExtra("Notification: Click", true).putExtra("Action", "Reminder")
				.putExtra("widgetData", tile));
		home = next();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertNull(home.getExtras());
	}

	@Test
	public void signUpListsTheGoogleAccountsAndContinuesThroughTheDisclaimer() {
		SignUp signUp = signUpWithAccount();
		Spinner spinner = (Spinner) signUp.findViewById(R.id.signupSpinner);
		assertEquals(1, spinner.getAdapter().getCount());
		assertEquals(EMAIL, spinner.getSelectedItem());
		assertNull(ShadowDialog.getLatestDialog());

		signUp.findViewById(R.id.signupTermAndService).performClick();
		assertEquals(TermAndService.class.getName(), next().getComponent().getClassName());

		signUp.findViewById(R.id.signupButton).performClick();
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		assertEquals(signUp.getString(R.string.persmissionText),
				((TextView) disclaimer.findViewById(R.id.customdialogTwoButtonMessageTextView)).getText().toString());
		disclaimer.findViewById(R.id.customdialogTwoButtondialogPositiveButton).performClick();
		Intent register = next();
		assertEquals(OnBoardingRegister.class.getName(), register.getComponent().getClassName());
		assertEquals(EMAIL, register.getStringExtra("KeyEmail"));
		assertTrue(signUp.isFinishing());
	}

	@Test
	public void confirmingOfflineSaysSoAndStays() {
		SignUp signUp = signUpWithAccount();
		shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		signUp.findViewById(R.id.signupButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialogTwoButtondialogPositiveButton).performClick();

		assertEquals(signUp.getString(R.string.loginFailedNoNetwork), ShadowToast.getTextOfLatestToast());
		assertNull(next());
		assertFalse(signUp.isFinishing());
	}

	@Test
	public void noAccountShowsTheAddAccountDialog() {
		SignUp signUp = launch(SignUp.class, new Intent());
		assertNull(((Spinner) signUp.findViewById(R.id.signupSpinner)).getAdapter());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(signUp.getString(R.string.noAccountAddedToPhone),
				((TextView) dialog.findViewById(R.id.customdialogOneButtonMessageTextView)).getText().toString());

		dialog.findViewById(R.id.customdialogOneButtonALL).performClick();
		AppHost.settle();
		assertFalse(dialog.isShowing());
		assertTrue(signUp.isFinishing());
	}
}
