package com.brirator.callsnooze;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ralrarix.util.DialogHelper;
import com.brirator.R;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Feedback overlay "remind later at HH:MM" for a snooze just set, started below API 21 where the
 * feedback notification shows no heads-up. The overlay goes after two seconds and the service
 * stops with it.
 */
public class CallSnoozeRemindSetFeedbackService extends Service {

    private final Logger logger = Logger.getLogger(CallSnoozeRemindSetFeedbackService.class);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent, so the service stops without showing anything.
        if (intent == null || !intent.hasExtra("callSnoozeTimeOfReturn")) {
            logger.info("Call Snooze: remind set feedback service closed as intent received is null");
            stopSelf();
            return START_STICKY;
        }

        long timeOfReturn = intent.getLongExtra("callSnoozeTimeOfReturn", 0L);
        String message = getString(R.string.callSnoozeLaterMessage) + " "
                + CallSnoozeNotifications.getTimeFormat(this).format(new Date(timeOfReturn));
        DialogHelper.showOverlayToast(this, message);
        new Handler().postDelayed(new CallSnoozeStopServiceTask(this), 2000);

        return START_STICKY;
    }
}
