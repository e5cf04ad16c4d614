/*
 * Stores a system setting change broadcast as a status row with status 1, the IntentType (-1 when
 * absent) and the ExtraString detail. The row is written on the IntentService worker thread, and
 * the service stops itself once its queue is empty.
 */
package com.ralrarix.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;

import org.apache.log4j.Logger;

public class ActionSystemSettingService extends IntentService {

    private final Logger logger = Logger.getLogger(ActionSystemSettingService.class);
    private TimeStamper deviceInfo;

    public ActionSystemSettingService() {
        super("ActionSystemSettingService");
        if (logger.isInfoEnabled()) {
            logger.info("Service on create");
        }
        // Created in the constructor, so it exists before the first onHandleIntent. The "on
        // create" message is therefore logged at construction.
        deviceInfo = new TimeStamper();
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
