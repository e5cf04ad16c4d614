/*
 * Records a connectivity change as a status row holding the received IntentType and Status extras.
 * When type 15 arrives with status 0, it also marks the Wi-Fi reminders as done before stopping
 * the service.
 */
package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.reminder.ReminderEngine;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;

import org.apache.log4j.Logger;

public class ActionConnectionProviderService extends Service {

    private final Logger logger = Logger.getLogger(ActionConnectionProviderService.class);
    private TimeStamper deviceInfo;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceInfo = new TimeStamper();
        if (logger.isInfoEnabled()) {
            logger.info("Service on create");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (logger.isInfoEnabled()) {
            logger.info("Service on on start Command");
        }
        // Both extras fall back to -1 when absent, so a row is written even for an intent that
        // carries neither. The detail text is the fixed "SNA".
        ContentWriter.insertIntentStatus(this, intent.getIntExtra("IntentType", -1),
                deviceInfo.formatDate(), deviceInfo.formatTime(),
                intent.getIntExtra("Status", -1), "SNA",
                SignalsHelper.getPhaseType(this));
        // Reads the extras again rather than reusing the values above. For example, IntentType 15
        // with Status 1 writes the row but skips the reminder update.
        if (intent.getIntExtra("IntentType", -1) == 15
                && intent.getIntExtra("Status", -1) == 0) {
            ReminderEngine reminders = new ReminderEngine();
            reminders.markWifiRemindersDone(this);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logger.isInfoEnabled()) {
            logger.info("Service on Destroy");
        }
    }
}
