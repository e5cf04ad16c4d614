/*
 * Shows a floating button overlay during a call that offers three snooze choices, and snoozes the
 * caller's number when dismissAndRecord is called with a duration type. onCreate reads the
 * first-action flag and builds the overlay through showOverlay and inflateLayout at the position
 * stored in the "TitlePostion" preferences. It then schedules FloatingServiceStopper to run after
 * 50 seconds. onStartCommand supplies the phone number and may ask restorePosition to move the
 * overlay. dismissAndRecord removes the overlay, saves its coordinates, snoozes the number through
 * CallSnoozeManager, ends the incoming call and stops the service; onDestroy saves the coordinates
 * too if the overlay is still attached.
 */
package com.brirator.callsnooze;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.util.SharedPrefs;
import com.brirator.R;
import com.brirator.animation.Techniques;
import com.brirator.animation.YoYo;
import com.nineoldandroids.animation.Animator;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class CallSnoozeFloatingService extends Service {

    private final Logger logger = Logger.getLogger(CallSnoozeFloatingService.class);
    long elapsedTime;
    /**
     * These flags and the view fields below are package-private so the listener and runnable
     * classes, which are given this service, can read and change them.
     */
    boolean isAnimating = false;
    boolean repositionRequested = false;
    boolean firstActionTaken;
    /**
     * Each listener is built once per instance with this service. playShowAnimation attaches
     * pulseListener and scaleListener, and playHideAnimation attaches hideListener.
     */
    Animator.AnimatorListener hideListener = new OverlayVisibilityListener(this);
    Animator.AnimatorListener showListener = new MenuVisibilityListener(this);
    Animator.AnimatorListener scaleListener = new OptionsVisibilityListener(this);
    Animator.AnimatorListener pulseListener = new CrossIconListener(this);
    protected boolean isDismissed = false;
    WindowManager windowManager;
    RelativeLayout rootLayout;
    ImageButton mainButton;
    ImageButton action1Button;
    ImageButton action2Button;
    ImageButton action3Button;
    /**
     * Shared by showOverlay, restorePosition, onDestroy and dismissAndRecord. Its x and y are the
     * values written to and read from the "TitlePostion" preferences.
     */
    WindowManager.LayoutParams layoutParams;
    TextView popupText;
    private LinearLayout popupLayout;
    /**
     * Stays null until onStartCommand receives "ExtraString". dismissAndRecord passes this value
     * unchanged to CallSnoozeManager.snoozeNumber.
     */
    private String phoneNumber;
    private AnalyticsTracker analytics;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = new AnalyticsTracker();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Must be read before showOverlay, because inflateLayout checks it to decide whether to
        // show the popup hint.
        firstActionTaken = SharedPrefs.getCallSnoozePrefs(this).getBoolean("isFirstActionTaken", false);
        showOverlay();
        analytics.startSession(this);
        analytics.logEvent(this, "SS: Button visible");
        // After 50000 ms (50 seconds) FloatingServiceStopper runs with this service.
        new Handler().postDelayed(new FloatingServiceStopper(this), 50000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (logger.isInfoEnabled()) {
            logger.info("Call Snooze: Service on on start Command");
        }

        if (intent != null && intent.hasExtra("ExtraString")) {
            phoneNumber = intent.getStringExtra("ExtraString");
            // "ExtraString2" asks for a repositioning. It is applied only when the overlay is
            // already attached.
            repositionRequested = intent.getBooleanExtra("ExtraString2", false);

            if (repositionRequested && rootLayout != null) {
                restorePosition();
                // Changing layoutParams fields does not move a view that is already attached;
                // updateViewLayout pushes the new x and y to the window.
                windowManager.updateViewLayout(rootLayout, layoutParams);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Call Snooze: floating service number received: " + phoneNumber);
            }
        } else {
            logger.info("Call Snooze floating service closed as intent received is null");
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * Displays the overlay after inflating the layout and setting the touch and
     * click listeners of the main button
     */
    public void showOverlay() {

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateLayout(inflater);

        loadPosition();
        // A saved y of 0, which is also the default on first run, puts the button at the right
        // edge, vertically centred. Any other y keeps the default gravity and uses the saved x and
        // y as they are.
        if (layoutParams.y == 0) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        windowManager.addView(rootLayout, layoutParams);
        // If attaching the touch listener throws, the service is asked to stop. The click listener
        // below is still set.
        try {
            mainButton.setOnTouchListener(new FloatingViewTouchListener(this));
        } catch (Exception e) {
            stopSelf();
        }
        mainButton.setOnClickListener(new FloatingViewClickListener(this));

    }

    /**
     * Inflates the layout and sets specific View properties of its children
     *
     * @param inflater The Layout Inflater used to perform the invocation
     */
    public void inflateLayout(LayoutInflater inflater) {

        rootLayout = (RelativeLayout) inflater.inflate(R.layout.call_snooze_floating_layout, null);
        mainButton = (ImageButton) rootLayout.findViewById(R.id.call_snooze_floating_main_button);

        action1Button = (ImageButton) rootLayout.findViewById(R.id.call_snooze_floating_action_1_button);
        action2Button = (ImageButton) rootLayout.findViewById(R.id.call_snooze_floating_action_2_button);
        action3Button = (ImageButton) rootLayout.findViewById(R.id.call_snooze_floating_action_3_button);

        action1Button.setOnClickListener(new SnoozeThirtyMinutesListener(this));
        action2Button.setOnClickListener(new SnoozeOneHourListener(this));
        action3Button.setOnClickListener(new SnoozeTwoHoursListener(this));

        // The hint layout is looked up only until the first action is taken. Otherwise popupLayout
        // and popupText stay null, so any use of them must check firstActionTaken first.
        if (!firstActionTaken) {
            popupLayout = (LinearLayout) rootLayout.findViewById(R.id.call_snooze_floating_popupLayout);
            popupLayout.setVisibility(View.VISIBLE);
            popupText = (TextView) rootLayout.findViewById(R.id.call_snooze_floating_popupLayout_TextView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logger.isInfoEnabled()) {
            logger.info("Call snooze floation service expire");
        }

        // rootLayout is null after dismissAndRecord, so this block neither removes the view twice
        // nor overwrites the position saved there.
        if (rootLayout != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootLayout);
            rootLayout = null;
            savePosition(layoutParams.y, layoutParams.x);
        }
        analytics.endSession(this);
    }

    /**
     * Uses reflection to call TelephonyManager's non-public getITelephony, then calls endCall on
     * the returned object. Any failure, such as a missing method or denied access, is caught and
     * printed, so dismissAndRecord still goes on to stopSelf.
     */
    private void endIncomingCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm);

            c = Class.forName(telephonyService.getClass().getName());
            m = c.getDeclaredMethod("endCall");
            m.invoke(telephonyService);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePosition(int paramY, int paramX) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the position is stored before
        // the service stops.
        SharedPreferences displayMetrics = getSharedPreferences("TitlePostion", 0);
        SharedPreferences.Editor editor = displayMetrics.edit();
        editor.putInt("callSnoozeParamY", paramY);
        editor.putInt("callSnoozeParamX", paramX);
        editor.commit();
    }

    /**
     * The view is removed and rootLayout nulled first, so onDestroy, which follows stopSelf, skips
     * its own removal and save.
     */
    protected void dismissAndRecord(int durationType) {

        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(rootLayout);
        rootLayout = null;
        savePosition(layoutParams.y, layoutParams.x);
        CallSnoozeManager.snoozeNumber(this, phoneNumber, durationType);
        endIncomingCall();
        stopSelf();


    }

    /**
     * Restores x as saved, but adjusts y according to d, the gap between the saved "paramY" and
     * "callSnoozeParamY" values (both default 0). When d is 150 or more, the saved y is used
     * unchanged. Otherwise y is pushed 300 away, and a further 100 if it is still within 150 of
     * paramY.
     */
    private void restorePosition() {
        SharedPreferences displayPrefs = getSharedPreferences("TitlePostion", 0);
        layoutParams.x = displayPrefs.getInt("callSnoozeParamX", 0);

        int rectHeightDiff =
                (
                        Math.abs(displayPrefs.getInt("paramY", 0) - displayPrefs.getInt("callSnoozeParamY", 0))
                );

        if (rectHeightDiff < 150) {

            // Example: paramY -100 and saved y -50 give d 50, so y = -50 + 300 - 50 = 200. The
            // check gives |100 - 200| = 100, which is below 150, so y becomes 300.
            if (displayPrefs.getInt("paramY", 0) < 0) {
                layoutParams.y = displayPrefs.getInt("callSnoozeParamY", 0) + 300 - rectHeightDiff;

                int newNavigationHeight =
                        (
                                Math.abs(Math.abs(displayPrefs.getInt("paramY", 0)) - Math.abs
                                        (
                                                layoutParams.y
                                        )));

                if (newNavigationHeight < 150) {
                    layoutParams.y = layoutParams.y + 100;
                }

            } else {

                // Example: both values at their default 0 give d 0, so y = 0 + (0 - 300) = -300.
                // The check gives |0 - 300| = 300, which is not below 150, so y stays -300.
                layoutParams.y = (rectHeightDiff + (displayPrefs.getInt("callSnoozeParamY", 0) - 300));

                int newNavigationHeight =
                        (
                                Math.abs(Math.abs(displayPrefs.getInt("paramY", 0)) - Math.abs
                                        (
                                                layoutParams.y
                                        )));

                if (newNavigationHeight < 150) {
                    layoutParams.y = layoutParams.y - 100;
                }

            }
        } else {
            layoutParams.y = displayPrefs.getInt("callSnoozeParamY", 0);
        }

    }

    /**
     * Loads the saved coordinates of the overlay
     */
    private void loadPosition() {
        // Unlike restorePosition, applies the stored coordinates with no adjustment.
        SharedPreferences displayPrefs = getSharedPreferences("TitlePostion", 0);
        layoutParams.x = displayPrefs.getInt("callSnoozeParamX", 0);
        layoutParams.y = displayPrefs.getInt("callSnoozeParamY", 0);
    }

    /**
     * Pulses the main button for 200 ms and scales in the first action for 100 ms. It then posts
     * ShowMenuRunnable at 10 ms and ShowOptionsRunnable at 20 ms, so the steps start staggered
     * rather than together.
     */
    public void playShowAnimation() {

        YoYo.with(Techniques.PulseAnimator).duration(200).withListener(pulseListener).playOn(mainButton);
        YoYo.with(Techniques.ScaleAnimator).duration(100).withListener(scaleListener).playOn(action1Button);
        new Handler().postDelayed(new ShowMenuRunnable(this), 10);
        new Handler().postDelayed(new ShowOptionsRunnable(this), 20);
    }

    /**
     * Scales out the third action for 100 ms, posts HideMenuRunnable at 30 ms and
     * FloatingScaleOutRunnable at 40 ms, pulses the main button, and resets its icon to
     * on_call_snooze.
     */
    public void playHideAnimation() {
        YoYo.with(Techniques.ScaleOutAnimator).duration(100).withListener(hideListener).playOn(action3Button);
        new Handler().postDelayed(new HideMenuRunnable(this), 30);
        new Handler().postDelayed(new FloatingScaleOutRunnable(this), 40);
        YoYo.with(Techniques.PulseAnimator).duration(200).playOn(mainButton);
        mainButton.setImageResource(R.drawable.on_call_snooze);
    }


}
