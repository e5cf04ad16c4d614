/*
 * Runnable that removes one posted notification when run, by cancelling the stored id through the
 * stored NotificationManager; NotificationHelper2 posts it on a Handler to clear a feedback
 * notification after a delay.
 */
package com.ralrarix.notification;

import android.app.NotificationManager;

class CancelNotificationTask implements Runnable
{
    final NotificationManager manager;
    final int notificationId;

    final NotificationHelper2 helper;

    CancelNotificationTask(NotificationHelper2 notificationhelper2, NotificationManager notificationmanager, int i)
    {
        this.helper = notificationhelper2;
        this.manager = notificationmanager;
        this.notificationId = i;
    }

    @Override
    public void run()
    {
        manager.cancel(notificationId);
    }
}
