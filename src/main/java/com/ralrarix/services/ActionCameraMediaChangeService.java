/*
 * Records one camera or media broadcast as a status row, then stops. onCreate builds the
 * TimeStamper. onStartCommand writes the row with the current date, time and phase type.
 */
package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;

import org.apache.log4j.Logger;

public class ActionCameraMediaChangeService extends Service {

    private final Logger logger = Logger.getLogger(ActionCameraMediaChangeService.class);
    /**
     * Created in onCreate, so it exists before any onStartCommand reads it.
     */
    private TimeStamper deviceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        deviceInfo = new TimeStamper();
        if (logger.isInfoEnabled()) {
            logger.info("Service on create");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (logger.isInfoEnabled()) {
            logger.info("Service on on start Command");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Camera Extra String: " + intent.getStringExtra("ExtraString"));
        }
        // A missing IntentType extra is stored as -1. The status column is always 1, and
        // ExtraString is stored as given, possibly null.
        ContentWriter.insertIntentStatus(this, intent.getIntExtra("IntentType", -1),
                deviceInfo.formatDate(),
                deviceInfo.formatTime(), 1, intent.getStringExtra("ExtraString"),
                SignalsHelper.getPhaseType(this));

        // The work above finishes synchronously, so the service stops itself right away.
        // START_NOT_STICKY tells the system not to recreate it if its process is killed.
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
