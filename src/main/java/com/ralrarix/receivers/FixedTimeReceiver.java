package com.ralrarix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.notification.ReminderNotification;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.fixedtime.AlertDateFormatter;
import com.brirator.fixedtime.FixedTimeAlarms;
import com.brirator.fixedtime.FixedTimeAlert;

import org.apache.log4j.Logger;

/**
 * Fires a fixed time reminder: the alarm set by FixedTimeAlarms carries the alert's extras. It
 * shows the reminder notification with its call, message or done buttons, records the reminder
 * as shown and, for a weekly or monthly reminder, sets the alarm of its next occurrence.
 */
public class FixedTimeReceiver extends BroadcastReceiver {
	private final Logger log = Logger.getLogger(FixedTimeReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		FixedTimeAlert alert = new FixedTimeAlert(context);
		alert.loadFromIntent(intent);
		int id = (int) alert.getAlertId();
		boolean recurring = alert.getOccurrence() > 0;
		if (log.isDebugEnabled()) {
			log.debug("Fixed time alarm received for: " + id + " '" + alert.getTitle() + "'");
		}

		ReminderNotification reminderNotification = new ReminderNotification(
				context, alert.getCallToAction(), alert.getActionOn(),
				alert.getActionOnSecondary(), id, recurring, "reminder time");
		NotificationHelper2 notificationHelper2 = new NotificationHelper2();
		notificationHelper2.showNotificationWithActions(context,
				alert.getTitle(),
				context.getString(R.string.at) + " " + new AlertDateFormatter(context).formatTime(alert),
				id, R.drawable.notification_bar_time,
				reminderNotification.getPendingIntents(), "reminder time",
				System.currentTimeMillis());
		ContentWriter.updateReminderStatus(context,
				SignalsHelper.getUserId(context), 0, 0, id);

		// The stored date is the one that just fired; the alert is rebuilt from it and gets the
		// next trigger after now. One-time reminders are due and set no new alarm.
		if (recurring) {
			FixedTimeAlarms.scheduleAlarmForId(context, id);
		}
	}
}
