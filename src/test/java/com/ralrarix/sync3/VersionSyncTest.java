package com.ralrarix.sync3;

import static org.junit.Assert.assertEquals;

import com.brirator.AppHost;
import com.ralrarix.services.PushTest;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionSyncTest {

	@Test
	public void versionPushReportsTheInstalledVersion() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();

		PushTest.push("PUSH_TO_SYNC_VERSION");
		assertEquals("[{\"userID\":42,\"versionCode\":1,\"versionName\":\"1.0\"}]",
				BackendServer.kept("versions/42").toString());
	}
}
