/*
 * Records a network data change as a status row of type 19, whatever IntentType arrived. The
 * status column tells a type-19 intent apart from any other, and the service then stops.
 */
package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;

import org.apache.log4j.Logger;

public class ActionNetworkDataService extends Service {

    private final Logger logger = Logger.getLogger(ActionNetworkDataService.class);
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
        // Example: IntentType 19 stores status 1. IntentType 20, or a missing extra read as -1,
        // stores type 19 with status 0.
        if (intent.getIntExtra("IntentType", -1) == 19) {
            ContentWriter.insertIntentStatus(this, 19,
                   deviceInfo.formatDate(), deviceInfo.formatTime(), 1, "SNA",
                    SignalsHelper.getPhaseType(this));
        } else {
            ContentWriter.insertIntentStatus(this, 19,
                    deviceInfo.formatDate(), deviceInfo.formatTime(), 0, "SNA",
                    SignalsHelper.getPhaseType(this));
        }
        // Everything ran synchronously above, so the service stops right away, and
        // START_NOT_STICKY keeps the system from recreating it.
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
