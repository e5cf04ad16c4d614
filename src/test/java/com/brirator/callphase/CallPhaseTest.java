package com.brirator.callphase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.activity.HomeScreen;
import com.brirator.contactsync.CpaManager;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.fetch.CallSnoozeFetchTest;
import com.ralrarix.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The high-calling phases the call-snooze push stores, and the Home order they give the forecast tile. */
@RunWith(RobolectricTestRunner.class)
public class CallPhaseTest {

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void forecastTileStaysBackOutsideTheHighCallingPhasesAndBehindAFreshMissedCall() throws Exception {
		Context app = AppHost.app();
		AppHost.runTasksInline();
		AppHost.signIn(42);
		BackendServer.start();
		PhoneData.install();
		CallSnoozeFetchTest.push("PUSH_TO_GET_CALL_SNOOZE");
		// The slots of affinity 3 or better, by day type.
		assertEquals("[10, 4, 7]", new TreeSet<String>(SharedPrefs.getCpaPrefs(app)
				.getStringSet("highCallingPhaseWorkDay", null)).toString());
		assertEquals("[5, 9]", new TreeSet<String>(SharedPrefs.getCpaPrefs(app)
				.getStringSet("highCallingPhaseWeekEnd", null)).toString());
		ContentWriter.insertActiveCallPrediction(app, "5550103", "Fay", null, 3, 1, 0);
		CpaManager.insertIntoBulletins(app);

		// hour, day type, hours since the missed call, the tile types in Home's order
		Object[][] cases = { { 13, 1, 0, "23,3" }, { 15, 1, 0, "3,23" }, { 13, 0, 0, "3,23" }, { 15, 1, 3, "23,3" } };
		for (Object[] c : cases) {
			AppHost.clockAt((Integer) c[0], 0);
			app.getSharedPreferences("phaseToggle", Context.MODE_PRIVATE).edit().putInt("PHASETYPE", (Integer) c[1])
					.commit();
			app.getContentResolver().delete(BulletinColumns.contentUri, "SocialType = 3", null);
			HomeScreen.bulletin(3, 1, "Bob", "5550101", null,
					System.currentTimeMillis() - (Integer) c[2] * 3600000L - 60000);
			List<String> order = new ArrayList<String>();
			for (TileDataObject tile : new HomeScreen().tiles())
				if (Arrays.asList(3, 23).contains(tile.getTileType()))
					order.add(String.valueOf(tile.getTileType()));
			assertEquals(Arrays.toString(c), c[3], String.join(",", order));
		}
	}
}
