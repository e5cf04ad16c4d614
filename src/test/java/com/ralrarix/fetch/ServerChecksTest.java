package com.ralrarix.fetch;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirator.AppHost;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app asks the server about itself: whether its GCM registration is known, its sync slot. */
@RunWith(RobolectricTestRunner.class)
public class ServerChecksTest {

	private final Application app = AppHost.app();

	@Test
	public void aDeviceTheServerDoesNotKnowRegistersAndTheSyncSlotIsStored() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();

		new GcmRegistrar(app).checkRegistration();
		assertEquals(SharedPrefs.getGeneralPrefs(app).getString("registration_id", null),
				BackendServer.kept("acme/devices/42").get(0).getAsJsonObject().get("gcmRegistrationId").getAsString());

		new SyncTimeFetcher(app).syncTimeSlot();
		assertEquals(3, SignalsHelper.getSyncTime(app));
	}
}
