package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrarix.db.ContentWriter;

import backend.BackendServer;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Linking the Google+ account (SocialLogin) and delinking it from Settings, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

	private Context app;
	private SharedPreferences signals;

	@Before
	public void setUp() throws IOException {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();
		app = AppHost.app();
		signals = app.getSharedPreferences("SignalsSetting", Context.MODE_PRIVATE);
		// The device's Google account, which the Play services stand-in signs in with.
		shadowOf(AccountManager.get(app)).addAccount(new Account("anna@example.com", "com.google"));
		// The Home tile that invites to link Google+ (SocialType 25, event 5).
		ContentWriter.insertBulletin(app, 25, null, 5, "0", null, null, null, 5, null, 0);
	}

	private SocialLogin open() {
		return Robolectric.buildActivity(SocialLogin.class,
				new Intent(app, SocialLogin.class).putExtra("SocialSignupType", 2)).setup().get();
	}

	/** Whether the Google+ tile is marked as acted on. */
	private static boolean tileMarked() {
		return SettingsTest.bulletins("SocialType = 25 AND Event = 5 AND ClientAction = 1") == 1;
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.customToastTextView)).getText()
				.toString();
	}

	private static void connect(SocialLogin login) {
		login.findViewById(R.id.socialSignupSocialButton).performClick();
		AppHost.settle();
	}

	@Test
	public void linkingStoresTheLinkWhenTheServerTakesIt() {
		SocialLogin login = open();
		connect(login);

		List<JsonElement> links = BackendServer.kept("sociallinks/42");
		assertEquals(1, links.size());
		JsonObject link = links.get(0).getAsJsonObject();
		assertEquals(2, link.get("socialTypeId").getAsInt());
		assertEquals(1, link.get("isLinked").getAsInt());
		assertEquals(login.accessToken, link.get("accessToken").getAsString());
		assertTrue(signals.getBoolean("Google+LinkStatus", false));
		assertTrue(app.getSharedPreferences("generalPref", 0).getBoolean("isSettingUpdated", false));
		assertTrue(tileMarked());
		assertEquals(app.getString(R.string.googleLinked), toast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void aRefusedLinkLeavesItOff() {
		// A user the server does not know (no user id) is refused.
		app.getSharedPreferences("UserId", Context.MODE_PRIVATE).edit().clear().commit();
		SocialLogin login = open();
		connect(login);

		assertFalse(signals.getBoolean("Google+LinkStatus", false));
		assertFalse(tileMarked());
		assertEquals(app.getString(R.string.errroCode) + " 400", toast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void laterMarksTheTile() {
		SocialLogin login = open();
		login.findViewById(R.id.socialSignupLaterButton).performClick();
		assertTrue(tileMarked());
		assertTrue(login.isFinishing());
	}

	@Test
	public void uncheckingTheLinkedRowInSettingsDelinks() {
		signals.edit().putBoolean("Google+LinkStatus", true).commit();
		BackendServer.keep("sociallinks/42",
				JsonParser.parseString("{\"userId\":42,\"socialTypeId\":2,\"isLinked\":1,\"accessToken\":\"t\"}"));
		Settings settings = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class)).setup().get();
		View box = settings.findViewById(R.id.settingAcountGooglePlusCheckBox);
		((View) box.getParent()).performClick();
		AppHost.settle();

		assertTrue(BackendServer.kept("sociallinks/42").isEmpty());
		assertFalse(signals.getBoolean("Google+LinkStatus", true));
		assertTrue(app.getSharedPreferences("generalPref", 0).getBoolean("isSettingUpdated", false));
	}
}
