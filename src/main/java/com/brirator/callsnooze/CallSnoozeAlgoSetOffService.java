/*
 * Shows a centred overlay popup with two buttons as soon as the service is created, and keeps the
 * content passed in the start intent. onCreate starts an analytics session, gets the window
 * manager and adds the popup. onStartCommand then stores the "callSnoozeActionContent" extra, or
 * stops the service when the extra is absent. The two button listeners are handed this service, so
 * they can reach its package-private cancelNotificationAndStop and trackAction. onDestroy removes
 * the overlay and ends the analytics session begun in onCreate.
 */
package com.brirator.callsnooze;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.ralrarix.analytics.AnalyticsTracker;
import com.brirator.R;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class CallSnoozeAlgoSetOffService extends Service {

    private final Logger logger = Logger.getLogger(CallSnoozeAlgoSetOffService.class);
    private WindowManager windowManager;
    /**
     * Set only from the start intent and left null when that extra is missing. It is
     * package-private so other classes in this package can read it.
     */
    String actionContent;
    private ViewGroup rootView;
    private AnalyticsTracker analytics;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = new AnalyticsTracker();
        analytics.startSession(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup is added before onStartCommand runs, so it appears even when the intent later
        // turns out to lack the extra. In that case stopSelf leads to onDestroy, which removes it.
        showPopup();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (logger.isInfoEnabled()) {
            logger.info("Call Snooze: Service on on start Command");
        }

        if (intent != null && intent.hasExtra("callSnoozeActionContent")) {
            actionContent = intent.getExtras().getString("callSnoozeActionContent");

        } else {
            logger.info("Call Snooze: Service killed coz of intent null or Service killed coz of number is not found");
            stopSelf();
        }
        // With START_STICKY the system may restart the service with a null intent. That case takes
        // the else branch above and stops the service again.
        return START_STICKY;
    }

    private void showPopup() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,

                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);


        params.gravity = Gravity.CENTER;
        // Moves the centred popup 150 pixels vertically from the middle of the screen.
        params.y = -150;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is attached straight to the window manager,
        // not to a view hierarchy.
        rootView = (ViewGroup) inflater.inflate(R.layout.call_snooze_remind_later_off, null);

        Button buttonTurnItOn = (Button) rootView.findViewById(R.id.callSnoozeRemindLaterOffTurnOnButton);
        buttonTurnItOn.setOnClickListener(new TurnItOnClickListener(this));

        Button buttonOk = (Button) rootView.findViewById(R.id.callSnoozeRemindLaterOffOkButton);
        buttonOk.setOnClickListener(new OkClickListener(this));

        windowManager.addView(rootView, params);
    }

    /**
     * Cancels the call snooze notification and stops the service.
     */

    final void cancelNotificationAndStop() {

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification id 1000005 is the same id that CallSnoozeIntentService cancels, so both
        // services clear the same notification.
        manager.cancel(1000005);
        stopSelf();
    }

    final void trackAction(String action) {


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Action", action);
        // Every event goes out under one fixed name, and only the "Action" parameter distinguishes
        // which choice was made.
        analytics.logEventWithParams(this, "SS: remind later popup", params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logger.isInfoEnabled()) {
            logger.info("Call Snooze : Intent Service Destory");
        }

        // rootView is only set in showPopup, and it is nulled here so that a second removal of the
        // same view is never attempted.
        if (rootView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootView);
            rootView = null;
        }
        analytics.endSession(this);
    }
}
