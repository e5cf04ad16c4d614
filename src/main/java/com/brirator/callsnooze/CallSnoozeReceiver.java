package com.brirator.callsnooze;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.SharedPrefs;
import com.brirator.fixedtime.FixedTimeAlert;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Fires a call-snooze alert when its alarm (set by CallSnoozeManager) goes off. The contact is
 * added to the fired ids; while it is the only one, the alert gets its own notification with Call
 * back and Snooze, otherwise all fired alerts are shown as one clubbed notification. Below API 21
 * the single alert is also shown as an overlay by CallSnoozeIntentService.
 */
public class CallSnoozeReceiver extends BroadcastReceiver {

    private static final Logger logger = Logger.getLogger(CallSnoozeReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {

        FixedTimeAlert alert = new FixedTimeAlert(context);
        alert.loadFromIntent(intent);

        if (logger.isDebugEnabled()) {
            logger.debug("Call Snooze alert fired: " + alert.getAlertId() + ", '" + alert.getTitle() + "'");
        }

        // The set from getStringSet is copied first, since SharedPreferences does not allow
        // editing the returned instance.
        SharedPreferences prefs = SharedPrefs.getCallSnoozePrefs(context);
        Set<String> firedIds = new HashSet<>(prefs.getStringSet("firedContactIds", new HashSet<String>()));
        firedIds.add(String.valueOf(alert.getAlertId()));
        prefs.edit().putStringSet("firedContactIds", firedIds).commit();

        if (firedIds.size() > 1) {
            CallSnoozeNotifications.notifyClubbedCallSnoozes(context, firedIds);
            return;
        }

        new CallSnoozeAnalytics(context, alert.getActionOn(), alert.getTypeOfAlert());

        int contactId = (int) alert.getAlertId();
        SparseArray<PendingIntent> pendingIntents = new SparseArray<>();
        pendingIntents.put(1, CallSnoozeNotifications.buildActionPendingIntentOne(context, alert.getActionOn(), contactId, alert.getTypeOfAlert()));
        pendingIntents.put(2, CallSnoozeNotifications.buildActionPendingIntentTwo(context, alert.getActionOn(), contactId, alert.getTypeOfAlert()));
        pendingIntents.put(3, CallSnoozeNotifications.buildActionPendingIntentThree(context, alert.getActionOn(), contactId, alert.getTypeOfAlert()));

        String subheading = CallSnoozeNotifications.formatSubheadingWithTime(context, alert.getTimeOfOccurrence());
        Uri imageUri = Uri.parse(alert.getActionOnSecondary());
        boolean autoSnooze = CallSnoozeManager.isAutomaticEnabled(context);
        // The dismissal of the notification reports when the alert went off and how many minutes
        // it had been snoozed since the call.
        long when = alert.getDate();
        int snoozedMinutes = (int) ((alert.getDate() - alert.getTimeOfOccurrence()) / 60000);
        NotificationHelper2 notificationHelper = new NotificationHelper2();

        // Below API 21 the alert is also shown as an overlay, and below 16 the notification has
        // no buttons and opens that overlay instead.
        if (Build.VERSION.SDK_INT < 21) {
            Intent serviceIntent = new Intent(context, CallSnoozeIntentService.class);
            alert.saveToIntent(serviceIntent);
            context.startService(serviceIntent);

            if (Build.VERSION.SDK_INT < 16) {
                notificationHelper.showCallSnoozeServiceNotification(context, alert.getTitle(), imageUri, serviceIntent,
                        subheading, when, snoozedMinutes, autoSnooze);
            } else {
                notificationHelper.showCallSnoozeNotification(context, alert.getTitle(), imageUri, pendingIntents,
                        when, subheading, snoozedMinutes, autoSnooze);
            }
        } else {
            notificationHelper.showCallSnoozeNotification(context, alert.getTitle(), imageUri, pendingIntents,
                    when, subheading, snoozedMinutes, autoSnooze);
        }
    }
}
