package com.ralrarix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrarix.notification.NotificationHelper;
import com.brirator.callsnooze.CallSnoozeManager;

import org.apache.log4j.Logger;

/**
 * Receives the delete intents of the app's notifications ("signals.action.notification.action"):
 * the user swiped a notification away. MESSAGE holds the notification type; the call snooze
 * notifications also carry their time (MESSAGE.2) and slot duration (MESSAGE.3).
 */
public class NotificationIntentReceiver extends BroadcastReceiver {
	private final Logger log = Logger.getLogger(NotificationIntentReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("com.brirator.notifications.MESSAGE");
		if (log.isDebugEnabled()) {
			log.debug("Notification dismissed: " + type);
		}
		NotificationHelper.trackNotificationAction(context, "dismiss", type);

		// The single and the clubbed call snooze notification share id 1000005. Once it is gone
		// none of the fired alerts is shown, so the next alert starts a fresh notification.
		if ("callSnooze".equals(type) || "callSnoozeClub".equals(type)) {
			if (log.isDebugEnabled()) {
				log.debug("Call Snooze notification dismissed, shown at: "
						+ intent.getLongExtra("com.brirator.notifications.MESSAGE.2", 0L)
						+ " slot duration: "
						+ intent.getIntExtra("com.brirator.notifications.MESSAGE.3", 0));
			}
			CallSnoozeManager.clearFiredContactIds(context);
		}
	}
}
