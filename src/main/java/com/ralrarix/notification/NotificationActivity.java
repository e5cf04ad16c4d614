/*
 * Handles taps on notification action buttons, choosing its work from the launching intent's
 * extras. The three kinds are a call-snooze action, a yes/no answer for location context
 * validation, or a reminder's call, message or mark-done action as packed by ReminderNotification.
 * The handler methods start other activities or services, cancel notifications and write state
 * through the db and CallSnoozeManager helpers, then call finish(). An AnalyticsTracker session
 * runs from onCreate to onStop, and trackEvent logs into it.
 */
package com.ralrarix.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.location.ContextValidationManager;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.callsnooze.CallSnoozeAlgoSetOffService;
import com.brirator.callsnooze.CallSnoozeManager;
import com.brirator.callsnooze.CallSnoozeNotifications;

import java.util.HashMap;

public class NotificationActivity extends Activity{

	private AnalyticsTracker reminderTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SignalsHelper.applyStoredLocale(this);
		int viewResource = R.layout.notification_frame;
		setContentView(viewResource);

		reminderTracker = new AnalyticsTracker();
		
		Bundle bundle;
		Intent intent = getIntent();
		bundle = intent.getExtras();
		reminderTracker.startSession(this);

		// The branch is picked by which key is present, in this order. An intent with both a
		// call-snooze key and a location key takes the call-snooze path, and anything else is read
		// as a reminder action.
		if (bundle.containsKey("callSnoozeNotificationAction")) {
			int contactId = bundle.getInt("callSnoozeActionContentId");
			String num = bundle.getString("callSnoozeActionContent");
			int type = bundle.getInt("callSnoozeType");
			// Runs before the switch, so the contact id leaves the fired set whatever the action
			// value, even one that no case matches.
			CallSnoozeManager.removeFiredContactId(this, contactId);
			HashMap<String,String> param = new HashMap<String, String>();
			// For an action value other than 1, 2 or 3, no handler runs and finish() is never
			// called from this branch.
			switch (bundle.getInt("callSnoozeNotificationAction")) {
			case 1:
				param.put("Action", "call");
				dialAndSnooze(contactId,num);
				break;
			case 2:
				param.put("Action", "later");
				snoozeLater(num);
				break;
			case 3:
				param.put("Action", "later Off");
				startCallSnooze(num);
				break;
			}
			// Only types 2 and above are tracked. With type 1 the Action parameter is filled but
			// no event is sent.
			if (type >= 2) {
				param.put("Type", String.valueOf(type));
				trackEvent("SS: System Notification Action", param);
			}
		} else if (bundle.containsKey("locationContextValidationAction")) {
			/**
			 * Location context validation events, selection of yes or no
			 */

			int viewAction = bundle.getInt("locationContextValidationAction");

			// Runs before the answer is read, so bulletins of social type 11 are removed even for
			// an unrecognised action value.
			ContentDeleter.deleteBulletinsBySocialType(this, 11);

			HashMap<String,String> parameters = new HashMap<String, String>();
			SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(this);
			// The Type parameter is the stored lastContextId, or -1 if none was saved.
			String type = String.valueOf(prefs.getInt("lastContextId", -1));
			parameters.put("Type", type);

			switch (viewAction) {
			case 1:
				ContextValidationManager.recordYesAction(this);
				parameters.put("Action", "yes");
				trackEvent("Location Context: Notification Action", parameters);
				finish();
				break;

			case 2:
				ContextValidationManager.recordNoAction(this);
				parameters.put("Action", "no");
				trackEvent("Location Context: Notification Action", parameters);
				finish();
				break;

			default:
				// NO-OP
				break;
			}
			// Cancels the fixed-id validation notification for every action value, the default
			// case included.
			cancelNotification(this, 55400);
		} else {
			
			int reminderID = bundle.getInt("ReminderID");
			String actionOn = bundle.getString("ActionOn");
			boolean isPeriodic = bundle.getBoolean("Recurring");
			String bulletinExtra = bundle.getString("ExtraString");
			
			// A missing CallToAction reads as 0 and falls to the default. So 1 calls, 2 messages,
			// and 0 or any other value marks the reminder done.
			switch (bundle.getInt("CallToAction")) {
			case 1:
				callContact(reminderID, actionOn, bulletinExtra);
				break;
			case 2:
				messageContact(reminderID, actionOn, bulletinExtra);
				break;
			default:
				markReminderDone(reminderID, isPeriodic, bulletinExtra);
				break;
			}
		}
	}

	private void markReminderDone(int reminderID, boolean isRecuring, String bulletinExtra) {
		NotificationHelper.trackNotificationAction(this, "done", bulletinExtra);
		cancelNotification(this, reminderID);
		logReminderAction(reminderID);
		if (isRecuring) {
			DialogHelper.showShortToast(this, getString(R.string.recurringReminderMarkAsDoneMessage));
		} else {
			DialogHelper.showShortToast(this, getString(R.string.markedAsDone));
		}
		finish();
	}

	private void callContact(int reminderID, String actionOn, String bulletinExtra) {
		NotificationHelper.trackNotificationAction(this, "call", bulletinExtra);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// With actionOn "123" the data becomes tel:123. A null or empty number opens the contacts
		// list URI instead.
		if (actionOn != null && actionOn.length() > 0) {
			actionOn = "tel:"+actionOn;
			intent.setData(Uri.parse(actionOn));
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("content://contacts/people/");
			intent.setData(uri);
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		cancelNotification(this, reminderID);
		logReminderAction(reminderID);
		finish();
	}

	private void messageContact(int reminderID, String actionOn,  String bulletinExtra) {
		NotificationHelper.trackNotificationAction(this, "message", bulletinExtra);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+actionOn));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// If no app handles sms:, the activity finishes without cancelling the notification or
		// logging the reminder, so the reminder stays pending.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			finish();
			return;
		}
		cancelNotification(this, reminderID);
		logReminderAction(reminderID);
		finish();
	}

	private void cancelNotification(Context context, int reminderID) {
		NotificationManager notificationManager = (NotificationManager)
		context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(reminderID);
	}

	/**
	 * Writes the reminder's status for the current user with the same fixed arguments that
	 * PostCallNotificationActivity.markCheckedDone uses.
	 */
	private void logReminderAction(int reminderID) {
		int userId = SignalsHelper.getUserId(this);
		ContentWriter.updateReminderStatus(this, userId, 3, 1, reminderID);
	}

	@Override
	public void onStart() {
		super.onStart();                
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the session opened in onCreate; every trackEvent call has to happen before this.
		reminderTracker.endSession(this);
	}

	private void startCallSnooze(String contactNum){
		// Hands the number to CallSnoozeAlgoSetOffService, shows the welcome tile and finishes.
		// Unlike the other two call-snooze actions, it cancels no notification.
		Intent intent = new Intent(this, CallSnoozeAlgoSetOffService.class);
		intent.putExtra("callSnoozeActionContent", contactNum);
		this.startService(intent);
		CallSnoozeManager.showWelcomeTile(this);
		this.finish();
	}

	private void dialAndSnooze(int contactID,String num){
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		// Afterwards the call-snooze notification is cancelled and the contact's stored entries
		// are deleted.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL);
		dialIntent.setData(Uri.parse("tel:" + num));
		dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(dialIntent);
		cancelNotification(this, 1000005);
		cancelReminder(contactID);

		CallSnoozeManager.showWelcomeTile(this);
		this.finish();
	}
	private void cancelReminder(int contactID) {
		// removes the stored entries for this contact id
		ContentDeleter.deleteByContactId(this, contactID);
	}

	private void snoozeLater(String contactNum) {
		// The value autoSnooze returns is passed on unchanged to build the follow-up notification.
		long result = CallSnoozeManager.autoSnooze(this, contactNum, true);
		cancelNotification(this, 1000005);
		CallSnoozeNotifications.showCallSnoozeLaterNotification(this, result);
		CallSnoozeManager.showWelcomeTile(this);
		this.finish();
	}

	/**
	 * Logs an analytics event with the given parameters.
	 *
	 * @param category
	 * @param parameters
	 */
	private void trackEvent(String category, HashMap<String, String> parameters) {
		reminderTracker.logEventWithParams(this, category, parameters);
	}
}
