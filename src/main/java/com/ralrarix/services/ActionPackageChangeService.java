/*
 * Each intent becomes one status row with fixed status 1, the received IntentType (-1 when absent)
 * and the ExtraString detail. Rows are written on the IntentService worker thread, and the service
 * stops itself when its queue empties.
 */
package com.ralrarix.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;

import org.apache.log4j.Logger;

/**
 * This service is used to record package change events.
 */

public class ActionPackageChangeService extends IntentService {

    private final Logger logger = Logger.getLogger(ActionPackageChangeService.class);
    private TimeStamper deviceInfo;

    public ActionPackageChangeService() {
        super("ActionPackageChangeService");
        // Set in the constructor, before onCreate, so it is ready for the first onHandleIntent.
        // The "on create" log therefore fires at construction.
        deviceInfo = new TimeStamper();
        if (logger.isInfoEnabled()) {
            logger.info("Service on create");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logger.isInfoEnabled()) {
            logger.info("Service on Destroy");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (logger.isInfoEnabled()) {
            logger.info("Service on on start Command");
        }
        ContentWriter.insertIntentStatus(this, intent.getIntExtra("IntentType", -1),
                deviceInfo.formatDate(), deviceInfo.formatTime(), 1,
                intent.getStringExtra("ExtraString"), SignalsHelper.getPhaseType(this));
    }
}
