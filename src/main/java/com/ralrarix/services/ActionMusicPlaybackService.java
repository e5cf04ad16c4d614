/*
 * Stores a music playback broadcast as a status row with fixed status 1 and the ExtraString
 * detail. As an IntentService, it runs onHandleIntent on a worker thread, one intent at a time,
 * and stops itself once its queue is empty, so it needs no stopSelf.
 */
package com.ralrarix.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;

import org.apache.log4j.Logger;

public class ActionMusicPlaybackService extends IntentService {

    private final Logger logger = Logger.getLogger(ActionMusicPlaybackService.class);
    /**
     * Built in onCreate, which runs before any onHandleIntent call.
     */
    private TimeStamper deviceInfo;

    public ActionMusicPlaybackService() {
        super("ActionMusicPlaybackService");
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
        // A missing IntentType is stored as -1.
        ContentWriter.insertIntentStatus(this, intent.getIntExtra("IntentType", -1),
                deviceInfo.formatDate(), deviceInfo.formatTime(), 1,
                intent.getStringExtra("ExtraString"), SignalsHelper.getPhaseType(this));
    }
}
