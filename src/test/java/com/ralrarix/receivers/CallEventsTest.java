package com.ralrarix.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.IntentParamsContract;
import com.ralrarix.db.PrimaryIntentContract;
import com.ralrarix.notification.PostCallNotificationActivity;
import com.ralrarix.services.ActionTelephonyHappen;
import com.ralrarix.util.CallIngReminderArrayList;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Calls as the phone reports them: the broadcasts, then the call states the listener hears. */
@RunWith(RobolectricTestRunner.class)
public class CallEventsTest {

	private static final String NUMBER = "5551234";
	private final Application app = AppHost.app();
	private PhoneData phone;

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		Events.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		phone = PhoneData.install();
		phone.addContact("Anna", NUMBER, false);
		// The phone plays the app's sounds; Robolectric plays what it is told of.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Each test is a new process for the app: no call-state listener registered yet.
		ReflectionHelpers.setStaticField(TelephonyIntentReceiver.class, "phoneStateListener", null);
	}

	/** The phone's new call state: the PHONE_STATE broadcast, then the listener's callback. */
	private void callState(int state) throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, NUMBER);
		Events.deliver(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, new String[] { "IDLE", "RINGING", "OFFHOOK" }[state])
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
	}

	private List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
	}

	@Test
	public void incomingCallMissedFromAKnownContactLeavesItsRowsAndTheReturnTheCallTile() throws Exception {
		callState(TelephonyManager.CALL_STATE_RINGING);
		Thread.sleep(5);
		// A text from the caller while it rings reaches the same call service; its row has its own time.
		Events.deliver(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
				new Object[] { SystemEventsTest.SMS_PDU }));
		callState(TelephonyManager.CALL_STATE_IDLE);

		assertEquals("11,1,27838890001;8,1,5551234",
				Events.rows(PrimaryIntentContract.contentUri, null, "IntentID", "Status", "ExtraString"));
		String[] times = Events.rows(PrimaryIntentContract.contentUri, null, "Time").split(";");
		assertTrue(times[0].compareTo(times[1]) > 0);
		assertEquals("11,50;8,50", Events.rows(IntentParamsContract.contentUri, null, "intent_id", "battery_percentage"));
		assertEquals("3,Anna,1,5551234,Return the call", Events.rows(BulletinColumns.contentUri, null, "SocialType",
				"FriendsName", "Event", "Content", "TextMessage"));
	}

	@Test
	public void outgoingCallShowsTheContactsReminderThenThePostCallScreenAndTheCallAgainTile() throws Exception {
		Events.reminder("Type", 2, "Reason", "Bring the book", "WithSomeOne", "Anna");
		final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);

		Events.deliver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER));
		assertEquals("• Bring the book",
				((TextView) overlays().get(0).findViewById(R.id.onCallHeadingText)).getText().toString());
		assertEquals("7,1,5551234", Events.rows(PrimaryIntentContract.contentUri, null, "IntentID", "Status",
				"ExtraString"));
		assertEquals("7", Events.rows(IntentParamsContract.contentUri, null, "intent_id"));

		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		ShadowService call = shadowOf(AppHost.runningService(ActionTelephonyHappen.class));
		assertEquals(100000, call.getLastForegroundNotificationId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());

		callState(TelephonyManager.CALL_STATE_IDLE);
		phone.addCall(NUMBER, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 3);
		AppHost.settle();
		AppHost.runStartedServices();

		Intent postCall = shadowOf(app).getNextStartedActivity();
		assertEquals(PostCallNotificationActivity.class.getName(), postCall.getComponent().getClassName());
		assertEquals("Anna", postCall.getStringExtra("name"));
		assertEquals(CallLog.Calls.OUTGOING_TYPE, postCall.getIntExtra("type", 0));
		assertEquals(3, postCall.getIntExtra("duration", 0));
		CallIngReminderArrayList reasons = postCall.getBundleExtra("reminderReasonsBundle")
				.getParcelable("reminderReasons");
		assertEquals("Bring the book", reasons.get(0).getReminderReason());
		assertTrue(overlays().isEmpty());
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
		assertTrue(call.isForegroundStopped());
		assertEquals("3,Call Anna again,2,Anna", Events.rows(BulletinColumns.contentUri, null, "SocialType",
				"FriendsName", "Event", "TextMessage"));
	}

	@Test
	public void answeredCallThatTheCallLogMissesShowsThePostCallScreenAfterTenSeconds() throws Exception {
		Events.reminder("Type", 2, "Reason", "Bring the book", "WithSomeOne", "Anna");
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		callState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppHost.runStartedServices();

		Intent postCall = shadowOf(app).getNextStartedActivity();
		assertEquals(PostCallNotificationActivity.class.getName(), postCall.getComponent().getClassName());
		assertEquals(0, postCall.getIntExtra("duration", -1));
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
		assertEquals(null, AppHost.runningService(ActionTelephonyHappen.class));
	}
}
