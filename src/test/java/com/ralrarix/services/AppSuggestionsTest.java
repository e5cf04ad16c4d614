package com.ralrarix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

import com.brirator.AppHost;
import com.google.gson.JsonObject;
import com.ralrarix.core.AppUrls;
import com.ralrarix.db.AtsAppSuggestionColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.receivers.Events;
import com.ralrarix.util.SharedPrefs;

import java.io.File;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App suggestions (ATS): the server's pushes, the icons, and the installs the app reports. */
@RunWith(RobolectricTestRunner.class)
public class AppSuggestionsTest {

	private final Application app = AppHost.app();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		AppHost.runTasksInline();
		AppHost.signIn(42);
	}

	/** A push as the GCM receiver hands it to PushService; run with the services it starts. */
	private Intent push(String type) {
		return new Intent(app, PushService.class).putExtra("PushType", type);
	}

	private void run(Intent push) throws Exception {
		app.startService(push);
		AppHost.runStartedServices();
	}

	private String suggestions() {
		return Events.rows(AtsAppSuggestionColumns.contentUri, null, "package_name", "name", "category", "device_name");
	}

	@Test
	public void aRecommendationForAMissingAppStoresItAndItsIcon() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "org.example.maps";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);

		for (String packageName : new String[] { "org.example.notes", "org.example.maps" })
			run(push("PUSH_TO_GET_ATS_RECOMMENDATION").putExtra("package_name", packageName)
					.putExtra("serverGenId", "Tablet"));

		// The phone's own apps are not suggested.
		assertEquals("org.example.notes,Notes,Productivity,Tablet", suggestions());
		Bitmap icon = BitmapFactory.decodeFile(new File(AppUrls.imageBaseUrl, "ats/org.example.notes.shifux").getPath());
		assertEquals(48, icon.getWidth());
		assertFalse(new File(AppUrls.imageBaseUrl, "ats/org.example.maps.shifux").exists());
	}

	@Test
	public void theMultipleDevicesPushEnablesSuggestionsOnceTheServerKnowsTwoDevices() throws Exception {
		// The device registrations the server keeps for user 42.
		BackendServer.keep("devices/42", new JsonObject());
		run(push("PUSH_TO_CHECK_MULTIPLE_DEVICES").putExtra("pushId", 4202));
		assertFalse(SharedPrefs.getAtsPrefs(app).getBoolean("isAtsInstallEnable", false));

		BackendServer.keep("devices/42", new JsonObject());
		run(push("PUSH_TO_CHECK_MULTIPLE_DEVICES").putExtra("pushId", 4202));
		assertTrue(SharedPrefs.getGeneralPrefs(app).getBoolean("isUserHasMultipleDevice", false));
		assertTrue(SharedPrefs.getAtsPrefs(app).getBoolean("isAtsInstallEnable", false));
	}

	@Test
	public void anInstalledSuggestionIsRemovedAndOtherInstallsAreReported() throws Exception {
		Events.packageScheme();
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		ContentWriter.insertAtsAppSuggestion(app, 1, "org.example.notes", "Notes", "Productivity", null, null, "Tablet");
		ContentWriter.insertAtsAppSuggestion(app, 1, "org.example.chess", "Chess", "Games", null, null, "Tablet");
		Events.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.maps")));
		assertTrue("suggestions off: nothing reported", BackendServer.kept("ats/installs/42").isEmpty());

		SharedPrefs.getAtsPrefs(app).edit().putBoolean("isAtsInstallEnable", true).commit();
		Events.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")));
		assertEquals("org.example.chess,Chess,Games,Tablet", suggestions());
		assertTrue("a suggested app is not reported back", BackendServer.kept("ats/installs/42").isEmpty());

		Events.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.maps")));
		// An update removes and adds the same package: not a new install.
		Events.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.maps")));
		Events.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.maps")));
		assertEquals(1, BackendServer.kept("ats/installs/42").size());
		JsonObject report = BackendServer.kept("ats/installs/42").get(0).getAsJsonObject();
		assertEquals("org.example.maps", report.get("packageName").getAsString());
		assertEquals(Build.MODEL, report.get("deviceName").getAsString());
	}
}
