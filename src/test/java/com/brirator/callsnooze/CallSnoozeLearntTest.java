package com.brirator.callsnooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.activity.OnBoardingRegister;
import com.brirator.activity.SplashScreen;
import com.brirator.sync.SyncAdapterTest;
import com.brirator.telephony.CallStateListener;
import com.ralrarix.db.CallSnoozeAffinityColumns;
import com.ralrarix.db.CallSnoozeAffinityV2Columns;
import com.ralrarix.fetch.CallSnoozeFetchTest;
import com.ralrarix.receivers.Events;
import com.ralrarix.util.SharedPrefs;

import java.util.Calendar;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Call snooze for a new user: learnt by the backend from the calls that the phone's sync uploads. */
@RunWith(RobolectricTestRunner.class)
public class CallSnoozeLearntTest {

	private final Application app = AppHost.app();

	/** A day of May 2024 (6 is a Monday) at a time, on the phone's clock. */
	private static long may(int day, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(2024, Calendar.MAY, day, hour, minute, 0);
		return time.getTimeInMillis();
	}

	@Test
	public void aNewUsersCallsTurnCallSnoozeOnAndSnoozeTheMissedCallsTheyCallBack() throws Exception {
		AppHost.runTasksInline();
		BackendServer.start();
		PhoneData phone = PhoneData.install();
		long anna = phone.addContact("Anna", CallSnoozeTest.ANNA, false);
		// Anna's calls are missed in the morning and returned in the evening.
		phone.addCall(CallSnoozeTest.ANNA, CallLog.Calls.MISSED_TYPE, may(6, 10, 5), 0);
		phone.addCall(CallSnoozeTest.ANNA, CallLog.Calls.OUTGOING_TYPE, may(6, 18, 30), 60);
		phone.addCall(CallSnoozeTest.ANNA, CallLog.Calls.OUTGOING_TYPE, may(6, 19, 10), 60);
		phone.addCall(CallSnoozeTest.ANNA, CallLog.Calls.OUTGOING_TYPE, may(7, 18, 40), 60);

		// The first start imports the call log; sign-up registers a user the backend did not know.
		Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreen.class)).setup();
		Robolectric.buildActivity(OnBoardingRegister.class, new Intent(app, OnBoardingRegister.class)
				.putExtra("KeyEmail", "new.user@example.com")).setup();
		AppHost.settle();
		SyncAdapterTest.sync();
		CallSnoozeFetchTest.push("PUSH_TO_GET_CALL_SNOOZE");
		CallSnoozeFetchTest.push("PUSH_TO_GET_CALL_SNOOZE_V2");

		assertTrue(SharedPrefs.getCallSnoozePrefs(app).getBoolean("isCallSnoozeEnable", false));
		// Monday's evening slot has the most calls; Anna is called back in the evening only.
		assertEquals("10,1,1,3;6,2,1,2;10,1,1,2", Events.rows(CallSnoozeAffinityColumns.contentUri, null, "slot",
				"call_affinity", "workday", "day"));
		assertEquals(CallSnoozeTest.ANNA + ",10,1", Events.rows(CallSnoozeAffinityV2Columns.contentUri, null,
				"number", "slot", "workday"));

		// On a workday Anna's call is missed again: it is snoozed to when she is called back.
		app.getSharedPreferences("phaseToggle", 0).edit().putInt("PHASETYPE", 1).commit();
		CallStateListener listener = new CallStateListener(app);
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, CallSnoozeTest.ANNA);
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, CallSnoozeTest.ANNA);
		assertTrue(CallSnoozeTest.alerts().startsWith(anna + ",3,"));
		long snoozedTo = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : CallSnoozeTest.alarms().getScheduledAlarms())
			if (CallSnoozeReceiver.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				snoozedTo = alarm.triggerAtTime;
		assertEquals(CallSnoozeTest.slotTime(6, 10), snoozedTo);
	}
}
