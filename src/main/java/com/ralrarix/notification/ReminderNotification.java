package com.ralrarix.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.brirator.ssh.SSHBrodcastReceiver;
import com.brirator.ssh.SshSleepManager;

/**
 * This class takes all the information needed and
 * builds PendingIntent objects for each button.
 * The PendingIntent objects are used in the notification action buttons.
 */
public class ReminderNotification {

	private Context context;
	
	private String contactNumber;
	
	private String extraText;
	
	private SparseArray<PendingIntent> pendingIntents;
	
	private int reminderId; 
	
	private static int requestCodeBase = (int) (System.currentTimeMillis() / 1000);

	public ReminderNotification(Context context,
			int buttons,
			String contactNumber,
			String extraText,
			int reminderId,
			boolean isPeriodic,
			String bulletinExtra) {
		this.context = context;
		storeValues(contactNumber, extraText);
		pendingIntents = new SparseArray<PendingIntent>();
		this.reminderId = reminderId;
		
		buildIntents(buttons, isPeriodic, bulletinExtra);
	}
	
	public SparseArray<PendingIntent> getPendingIntents() {
		return pendingIntents;
	}
	
	public void setPendingIntents(SparseArray<PendingIntent> pendingIntents) {
		this.pendingIntents = pendingIntents;
	}
	
	/**
	 * This method puts the PendingIntent objects in the final array
	 * according to thier respective position in the notification.
	 * the array index has to fit its counterpart in a resource array
	 * @param buttons
	 * @param isPeriodic
	 * @param bulletinExtra
	 */
	private void buildIntents(int buttons, boolean isPeriodic, String bulletinExtra) {
		
		switch (buttons) {
		case 0:
			pendingIntents.put(0, buildDoneIntent(reminderId, isPeriodic, bulletinExtra));
			break;
		case 1:
			pendingIntents.put(1, buildCallIntent(contactNumber, bulletinExtra));
			pendingIntents.put(2, null);
			break;
		case 2:
			pendingIntents.put(2, buildMessageIntent(contactNumber, bulletinExtra));
			pendingIntents.put(1, null);
			break;
		case 3:
			pendingIntents.put(1, buildCallIntent(contactNumber, bulletinExtra));
			pendingIntents.put(2, buildMessageIntent(contactNumber, bulletinExtra));
			break;
		default:
			break;
		}
		//set the finalized intent to the array
		this.setPendingIntents(pendingIntents);
	}
	
	private void storeValues(String contactNumber, String extraText) {
		if (contactNumber != null
				&& !contactNumber.equals("null")) {
			this.contactNumber = contactNumber;
		} else {
			this.contactNumber = null;
		}
		if (extraText != null 
				&& !extraText.equals("null")) {
			this.extraText = extraText;
		} else {
			this.extraText = null;
		}
	}
	
	/**
	 * This method bulids an activity intent for a call action
	 * @param string
	 * @param bulletinExtra
	 */
	private PendingIntent buildCallIntent(String string, String bulletinExtra) {
		Intent callIntent = new Intent(context, NotificationActivity.class);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		callIntent.putExtra("CallToAction", 1);
		callIntent.putExtra("ActionOn", string);
		callIntent.putExtra("ReminderID", reminderId);
		callIntent.putExtra("ExtraString", bulletinExtra);
		int requestCode = nextRequestCode();
		return PendingIntent.getActivity(context, requestCode, 
				callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * This method builds an activity intent for a message action
	 * @param string
	 * @param bulletinExtra
	 */
	private PendingIntent buildMessageIntent(String string,
			String bulletinExtra) {
		Intent msgIntent = new Intent(context, NotificationActivity.class);
		msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		msgIntent.putExtra("CallToAction", 2);
		msgIntent.putExtra("ActionOn", string);
		msgIntent.putExtra("ReminderID", reminderId);
		msgIntent.putExtra("ExtraString", bulletinExtra);
		int requestCode = nextRequestCode();
		return PendingIntent.getActivity(context, requestCode, msgIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * This method builds an activity intent for a mark as done action
	 * @param reminderId
	 * @param isPeriodic
	 * @param bulletinExtra
	 */
	private PendingIntent buildDoneIntent(int reminderId, boolean isPeriodic,
			String bulletinExtra) {
		Intent doneIntent = new Intent(context, NotificationActivity.class);
		doneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		doneIntent.putExtra("ReminderID", reminderId);
		doneIntent.putExtra("Recurring", isPeriodic);
		doneIntent.putExtra("ExtraString", bulletinExtra);
		doneIntent.putExtra("CallToAction", 0);
		return PendingIntent.getActivity(context, this.reminderId, doneIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private static int nextRequestCode() {
		synchronized (ReminderNotification.class) {
			return requestCodeBase++;
		}
	}

	/**
	 * Produces a PendingIntent to trigger context validation actions
	 *
	 * @param context
	 * @param validationAction
	 */
	public static PendingIntent buildLocationIntent(Context context, int validationAction) {
		Intent locationIntent = new Intent(context, NotificationActivity.class);
		locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		locationIntent.putExtra("locationContextValidationAction", validationAction);
		PendingIntent pi = PendingIntent.getActivity(context, nextRequestCode(), locationIntent,
				PendingIntent.FLAG_ONE_SHOT);
		return pi;
	}
	public static PendingIntent buildSshIntent(Context context, String action) {
		Intent intent = new Intent(new Intent("signals.action.ssh.action")
										.setClass(context, SSHBrodcastReceiver.class));
		
		intent.putExtra("com.brirator.notifications.MESSAGE", action);
		long time = System.currentTimeMillis();
		intent.putExtra("com.brirator.notifications.MESSAGE.2", time);
		
		return PendingIntent.getBroadcast(context, action.equals(SshSleepManager.extendTimeAction) ? 550003 : 550002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
