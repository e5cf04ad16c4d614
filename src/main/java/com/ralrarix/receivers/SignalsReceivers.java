package com.ralrarix.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.notification.ReminderNotification;
import com.ralrarix.services.BulletinImageFetcher;
import com.ralrarix.services.ReminderForceSyncService;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;


import org.apache.log4j.Logger;

/**
 * This is custom Broadcast receiver which receives only custom intent which is
 * calls by developer
 */
public class SignalsReceivers extends BroadcastReceiver {
	private final Logger log = Logger.getLogger(SignalsReceivers.class);

	@Override
	public void onReceive(Context context, Intent intent) {

		// intern() lets == compare the action by content against these literals.
		if (intent.getAction().intern() == "signals.action.bulletin.sync.done") {
			Intent subIntent = new Intent(context, BulletinImageFetcher.class);
			context.startService(subIntent);
		} else if (intent.getAction().intern() == "signals.action.start.reminder.sycn") {
			Intent subIntent = new Intent(context,
					ReminderForceSyncService.class);
			context.startService(subIntent);
		} else if (intent.getAction().intern() == "signals.action.proximity.alert") {

			// getExtras() and these keys are required on this broadcast. getInt and getBoolean
			// fall back to 0 and false when a key is absent.
			String reminderText = intent.getExtras().getString("ReminderText");
			String reminderSubText = context.getString(R.string.at) + " "
					+ intent.getExtras().getString("ReminderSubText");
			int id = intent.getExtras().getInt("ReminderID");
			boolean recurring = intent.getExtras().getBoolean("Recurring");
			if (log.isDebugEnabled()) {
				log.debug("In receiver geting value for reminder is "
						+ reminderText);
			}
			Boolean proximityEntering = intent.getBooleanExtra("entering",
					false);
			// Only entering the region notifies. An exit, or a missing "entering" extra, does
			// nothing.
			if (reminderText != null && proximityEntering) {

				ReminderNotification reminderNotification = new ReminderNotification(
						context, intent.getIntExtra("CallToAction", 0),
						intent.getStringExtra("ActionOn"),
						intent.getStringExtra("ActionOnSecondary"), id,
						intent.getBooleanExtra("Recurring", false),
						"reminder location");
				SparseArray<PendingIntent> actionPendingIntentList = reminderNotification
						.getPendingIntents();

				NotificationHelper2 notificationHelper2 = new NotificationHelper2();
				notificationHelper2.showNotificationWithActions(context,
						reminderText, reminderSubText, id,
						recurring ? R.drawable.notification_bar_location_repeat : R.drawable.notification_bar_location,
						actionPendingIntentList,
						"reminder location",
						System.currentTimeMillis());
				// Status (0, 0) is written after showing. The undo path writes (1, 1) for the same
				// reminder id.
				ContentWriter.updateReminderStatus(context,
						SignalsHelper.getUserId(context), 0, 0, id);
				// Onboarding step 2 bulletins are removed once. The deleted flag stops later
				// alerts from repeating the delete.
				if (SignalsHelper.isOnBoardingDone(context, 2)
						&& !SignalsHelper.isOnBoardingDeleted(context, 2)) {
					ContentDeleter.deleteBulletinsByEvent(context, 2);
					SignalsHelper.setOnBoardingDeleted(context, 2);
				}

			}
		} else if (intent.getAction().equals("ReminderUndo")) {
			int id = intent.getExtras().getInt("ReminderID");
			// The notification was posted with the reminder id, so the same id cancels it.
			cancelNotification(context, id);
			ContentWriter
					.updateReminderStatus(
							context,
							SignalsHelper.getUserId(context),
							1,
							1, id);
		}

	}

	private void cancelNotification(Context mContext, int id) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) mContext
				.getSystemService(ns);
		nMgr.cancel(id);
	}

}
