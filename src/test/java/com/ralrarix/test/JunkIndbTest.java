package com.ralrarix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.ralrarix.db.IntentParamsContract;
import com.ralrarix.receivers.Events;
import com.ralrarix.services.CommonGeneralParamService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug records screen, over the intent rows that CommonGeneralParamService logs. */
@RunWith(RobolectricTestRunner.class)
public class JunkIndbTest {

	private static final String WHEN = " \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";

	@Before
	public void setUp() throws Exception {
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		AppHost.app().getSharedPreferences("LastLats", Context.MODE_PRIVATE).edit().putInt("lastContextId", 3).commit();
		// As the receivers start it for each intent they log.
		for (int type : new int[] { 7, 11 })
			AppHost.app().startService(new Intent(AppHost.app(), CommonGeneralParamService.class).putExtra("IntentType", type));
		AppHost.runStartedServices();
	}

	private static JunkIndb open() {
		return Robolectric.buildActivity(JunkIndb.class, new Intent(AppHost.app(), JunkIndb.class)).setup().get();
	}

	/** The rows the list shows, as "a|b". */
	private static String shown(JunkIndb screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			text.append(i > 0 ? "|" : "").append(((TextView) list.getAdapter().getView(i, null, list)).getText());
		return text.toString();
	}

	@Test
	public void listsEachRecordWithItsIntentTimeCellTowerAndBattery() {
		String rows = shown(open());
		assertTrue(rows, rows.matches("1 7" + WHEN + "3 50\\|2 11" + WHEN + "3 50"));
	}

	@Test
	public void shareItemDeletesAllRecords() {
		JunkIndb screen = open();
		Menu menu = shadowOf(screen).getOptionsMenu();
		assertEquals("Share it!!", menu.findItem(1).getTitle());
		assertTrue(menu.performIdentifierAction(1, 0));
		assertEquals("", Events.rows(IntentParamsContract.contentUri, null, "_id"));
		assertEquals("", shown(open()));
	}
}
