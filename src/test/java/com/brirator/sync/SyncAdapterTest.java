package com.brirator.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.app.Service;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.activity.SignUp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.PrimaryIntentContract;
import com.ralrarix.db.StarredContactContract;
import com.ralrarix.db.SyncTimestampContract;
import com.ralrarix.fetch.LastSyncIdsFetcher;
import com.ralrarix.receivers.Events;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

/** The periodic sync of the app's account, run as the phone's sync manager runs it. */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

	private final Application app = AppHost.app();
	private PhoneData phone;

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();
		phone = PhoneData.install();
		// The sync states that sign-up sets up.
		for (String table : new String[] { "PrimaryIntents", "intent_params", "LocationIntent" })
			ContentWriter.insertSyncState(app, table, 0, 0L, 0);
	}

	/** Binds the service that the manifest declares for an action, as Android does. */
	private static IBinder bind(String action) throws Exception {
		Intent intent = new Intent(action).setPackage("com.brirator");
		String name = AppHost.app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
		return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get()
				.onBind(intent);
	}

	/**
	 * One sync of the account, started on the bound adapter by the sync manager (which runs as
	 * the system); then what it started runs.
	 */
	public static void sync() throws Exception {
		final CountDownLatch finished = new CountDownLatch(1);
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		ISyncAdapter.Stub.asInterface(bind("android.content.SyncAdapter")).startSync(new ISyncContext.Stub() {
			@Override
			public void sendHeartbeat() {
			}

			@Override
			public void onFinished(SyncResult result) {
				finished.countDown();
			}
		}, "com.ralrarix", new Account("anna@example.com", "com.ralrarix"), new Bundle());
		assertTrue(finished.await(60, TimeUnit.SECONDS));
		AppHost.settle();
		AppHost.runStartedServices();
	}

	/** "<field>,<field>;..." of what the server keeps under a key, in the order it came. */
	private static String kept(String key, String... fields) {
		StringBuilder text = new StringBuilder();
		for (JsonElement row : BackendServer.kept(key)) {
			for (int i = 0; i < fields.length; i++)
				text.append(i > 0 ? "," : text.length() > 0 ? ";" : "")
						.append(row.getAsJsonObject().get(fields[i]).getAsString());
		}
		return text.toString();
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
	public void syncUploadsWhatThePhoneLoggedAndRetriesTheFailedPush() throws Exception {
		ContentWriter.insertIntentStatus(app, 8, "2024-05-06", "08:10:00.000", 1, "5550101", 1);
		ContentWriter.insertLocationContextLog(app, 8, "2024-05-06", "08:10:00.000", 1, 55, 1);
		ContentWriter.insertIntentLocations(app, 18, "2024-05-06", "08:11:00.000", "52.52", "13.40", 1);
		long anna = phone.addContact("Anna", "5550101", true);
		SignalsHelper.setSettingBoolean(app, "IsCpaEnable", true);
		SharedPrefs.getCpaPrefs(app).edit().putBoolean("isCpaEnable", true).commit();
		SignalsHelper.setSettingBoolean(app, "isWeatherEnable", false);
		SharedPrefs.getHealthMonitorPrefs(app).edit().putBoolean("isBulletinPushReceivedFailed", true).commit();

		sync();

		assertEquals("1,8,5550101", kept("intentlogs/42", "_id", "intentID", "extraString"));
		assertEquals("1,8,1,55", kept("locationcontextlogs/42", "_id", "intentId", "locationContext",
				"batteryPercentage"));
		assertEquals("1,18,52.52,13.40", kept("locationlogs/42", "_id", "intentId", "primaryLocation",
				"secondaryLocation"));
		assertEquals(anna + ",1", kept("contacts/42", "_id", "starred"));
		assertEquals(12, BackendServer.kept("settings/42").size());
		assertEquals(2, status(EventTypes.WEATHER, 1));
		assertEquals("3", Events.rows(BulletinColumns.contentUri, null, "COUNT(*)"));
		assertFalse(SharedPrefs.getHealthMonitorPrefs(app).getBoolean("isBulletinPushReceivedFailed", true));
		// The server's ids were read before the upload; the phone notes how far each table went.
		assertEquals("0,0,0", LastSyncIdsFetcher.table1SeqId + "," + LastSyncIdsFetcher.table2SeqId + ","
				+ LastSyncIdsFetcher.table3SeqId);
		assertEquals("LocationIntent,1;intent_params,1;PrimaryIntents,1",
				Events.rows(SyncTimestampContract.contentUri, null, "TableName", "LastSyncId"));
		assertEquals(3, SignalsHelper.getSyncTime(app));
		// The server knew no GCM registration of the device, so it registered.
		assertEquals(SharedPrefs.getGeneralPrefs(app).getString("registration_id", null),
				kept("acme/devices/42", "gcmRegistrationId"));
	}

	@Test
	public void laterSyncsSendWhatIsNewFromTheIdTheServerHoldsOfEachTable() throws Exception {
		app.getSharedPreferences("SignalsSetting", 0).edit().putBoolean("IsCpaEnable", true).commit();
		SharedPrefs.getCpaPrefs(app).edit().putBoolean("isCpaEnable", true).commit();
		long anna = phone.addContact("Anna", "5550101", true);
		ContentWriter.insertIntentStatus(app, 8, "2024-05-06", "08:10:00.000", 1, "5550101", 1);
		ContentWriter.insertIntentStatus(app, 7, "2024-05-06", "08:20:00.000", 1, "5550102", 1);
		sync();

		// Another call, the first location fix, and a setting stored without the change mark that
		// the app's screens set.
		ContentWriter.insertIntentStatus(app, 7, "2024-05-06", "09:00:00.000", 1, "5550102", 1);
		ContentWriter.insertIntentLocations(app, 18, "2024-05-06", "09:01:00.000", "52.52", "13.40", 1);
		app.getSharedPreferences("SignalsSetting", 0).edit().putBoolean("IsSoundActive", false).commit();
		sync();
		assertEquals("2", LastSyncIdsFetcher.table1SeqId);
		assertEquals("1,8;2,7;3,7", kept("intentlogs/42", "_id", "intentID"));
		// The server holds no location log yet, so the phone's first one goes up.
		assertEquals("1,18", kept("locationlogs/42", "_id", "intentId"));
		assertEquals("", Events.rows(PrimaryIntentContract.contentUri, null, "_id"));
		assertEquals(anna + ",1", kept("contacts/42", "_id", "starred"));
		assertEquals(1, status(EventTypes.SOUND, 0));

		// A change made the app's way is put on the next sync.
		SignalsHelper.setSettingBoolean(app, "isCallSnoozeEnable", false);
		sync();
		assertEquals(2, status(EventTypes.SOUND, 0));
		assertEquals(2, status(EventTypes.CALL_SNOOZE, 1));
		assertEquals(12, BackendServer.kept("settings/42").size());
	}

	@Test
	public void starredContactsWaitForTheForecastOnThePhoneAndOnTheServer() throws Exception {
		long anna = phone.addContact("Anna", "5550101", true);
		phone.addContact("Ben", "5550102", false);
		// The user has the forecast off: nothing is kept.
		sync();
		assertEquals("", Events.rows(StarredContactContract.contentUri, null, "contact_id"));
		// On for the user, not yet enabled by the server: kept, not sent.
		SignalsHelper.setSettingBoolean(app, "IsCpaEnable", true);
		sync();
		assertEquals(anna + ",0", Events.rows(StarredContactContract.contentUri, null,
				"contact_id", "is_sync"));
		assertEquals("", kept("contacts/42", "_id"));

		SharedPrefs.getCpaPrefs(app).edit().putBoolean("isCpaEnable", true).commit();
		sync();
		assertEquals(String.valueOf(anna), kept("contacts/42", "_id"));
		assertEquals(anna + ",1", Events.rows(StarredContactContract.contentUri, null,
				"contact_id", "is_sync"));
	}

	@Test
	public void addingTheAccountFromThePhonesSettingsOpensSignUp() throws Exception {
		// Android's account manager holds this permission when it calls an authenticator.
		shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
		final Bundle[] result = new Bundle[1];
		IAccountAuthenticator.Stub.asInterface(bind("android.accounts.AccountAuthenticator"))
				.addAccount(new IAccountAuthenticatorResponse.Stub() {
					@Override
					public void onResult(Bundle value) {
						result[0] = value;
					}

					@Override
					public void onRequestContinued() {
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
					}
				}, "com.ralrarix", null, null, new Bundle());
		Intent open = result[0].getParcelable(AccountManager.KEY_INTENT);
		assertEquals(SignUp.class.getName(), open.getComponent().getClassName());
	}
}
