/*
 * Shows a floating notification overlay at the top of the screen, either for one snoozed contact
 * or for a "club" of several, and acts on its buttons. onCreate caches the automatic-snooze and
 * call-snooze-enabled settings. onStartCommand branches on the club flag to showClubNotification
 * or showSingleNotification. Each replaces any overlay already shown, attaches a swipe drag
 * listener and schedules a stopper runnable after 10 seconds. On the single notification, Call
 * opens the dialer for the stored number, and remind-later either snoozes directly or starts
 * CallSnoozeAlgoSetOffService, depending on the cached automatic setting.
 */
package com.brirator.callsnooze;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.dataobject.CallSnoozeNotificationDO;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.util.SharedPrefs;
import com.brirator.R;
import com.brirator.fixedtime.FixedTimeAlert;
import com.brirator.animation.FloatingViewCallback;
import com.brirator.animation.FloatingViewDragListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CallSnoozeIntentService extends Service implements View.OnClickListener, FloatingViewCallback {
    
    private static final Logger logger = Logger.getLogger(CallSnoozeIntentService.class);
    private ViewGroup rootView;
    /**
     * Set only in the single-notification branch. onClick and snoozeFromNotification read it, and
     * only the single layout's buttons register this service as their click listener.
     */
    private FixedTimeAlert notificationData;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Both settings are read once in onCreate, so a change made while the service runs is not seen
     * until the service is created again.
     */
    private boolean autoSnooze;
    private boolean snoozeEnabled;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        autoSnooze = CallSnoozeManager.isAutomaticEnabled(this);
        snoozeEnabled = SharedPrefs.getCallSnoozePrefs(this).getBoolean("isCallSnoozeEnable", false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (logger.isInfoEnabled()) {
            logger.info("Call Snooze : Intent Service");
        }

        if (intent == null) {
            logger.info("Call Snooze : Intent service intent received is null");
            stopSelf();
            // Returns early so that the null intent is never dereferenced below.
            return START_STICKY;
        }

        if (intent.getBooleanExtra("callSnoozeNotificationClubType", false)) {

            logger.info("Call Snooze : Intent service intent received for club notification");
            ArrayList<CallSnoozeNotificationDO> list = intent.getParcelableArrayListExtra("callSnoozeNotificationList");
            Intent clubServiceIntent = new Intent(this, CallSnoozeNotificationActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            // Combined with CLEAR_TASK, it replaces any existing task for the activity.
            clubServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // CallSnoozeNotificationActivity checks this flag and finishes at once without it.
            clubServiceIntent.putExtra("callSnoozeNotificationAction", true);
            // The same list is copied into the activity intent, which
            // CallSnoozeNotificationsListener receives for clicks on the overlay.
            clubServiceIntent.putParcelableArrayListExtra("callSnoozeNotificationList", intent.getParcelableArrayListExtra("callSnoozeNotificationList"));
            showClubNotification(list, clubServiceIntent);

        } else {

            notificationData = new FixedTimeAlert(this);
            notificationData.loadFromIntent(intent);
            showSingleNotification(notificationData);

        }

        return START_STICKY;
    }

    private void showClubNotification(List<CallSnoozeNotificationDO> list, Intent intent) {

        // A null or empty list stops the service without showing anything.
        if (list == null || list.size() <= 0) {
            stopSelf();
            return;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,

                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);

        // Removing the previous overlay first means repeated start commands replace the view
        // rather than stacking a second one.
        if (rootView != null) {
            windowManager.removeView(rootView);
            rootView = null;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) inflater.inflate(R.layout.call_snooze_club_floating_notification, null);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.callSnoozeClubFloationNotificationLinearLayout);

        //heading

        TextView headingTextView = (TextView) rootView.findViewById(R.id.callSnoozeClubFloatingNotificationHeadingTextView);
        // For example, a list of 3 entries gives "3 " followed by the callSnoozeClubHeading
        // string.
        headingTextView.setText(list.size() + " " + getString(R.string.callSnoozeClubHeading));

        //dynamic text view

        for (int i = 0; i < list.size(); i++) {

            // One TextView per entry, added to the layout in list order.
            TextView subheadingTextView = new TextView(this);
            subheadingTextView.setText(list.get(i).getName());
            subheadingTextView.setTextColor(getResources().getColor(R.color.shifu_text));
            linearLayout.addView(subheadingTextView);

        }

        // This service is the drag callback. Since canDismiss returns true, every completed swipe
        // reaches onDismiss.
        FloatingViewDragListener listener = new FloatingViewDragListener(rootView, null, this);
        rootView.setOnTouchListener(listener);
        rootView.setOnClickListener(new CallSnoozeNotificationsListener(this, intent));
        windowManager.addView(rootView, layoutParams);
        // After 10000 ms (10 seconds) ClubNotificationStopper runs with this service.
        new Handler().postDelayed(new ClubNotificationStopper(this), 10000);
    }

    private void showSingleNotification(FixedTimeAlert fixedTimeAlert) {

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);
        if (rootView != null) {
            windowManager.removeView(rootView);
            rootView = null;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) inflater.inflate(R.layout.call_snooze_floating_notification, null);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;


        ImageView imageView = (ImageView) rootView.findViewById(R.id.callSnoozeNotificationImageView);
        // The image is loaded from the URI string held in the alert's secondary action field.
        imageView.setImageURI(Uri.parse(fixedTimeAlert.getActionOnSecondary()));

        TextView headingTextView = (TextView) rootView.findViewById(R.id.callSnoozeNotificationHeadingTextView);

        TextView subheadingTextView = (TextView) rootView.findViewById(R.id.callSnoozeNotificationSubHeadingTextView);

        Button call = (Button) rootView.findViewById(R.id.callSnoozeNotificationButtonCall);

        Button remindMeLater = (Button) rootView.findViewById(R.id.callSnoozeNotificationButtonLater);

        // The remind-later button is shown and wired only when call snooze is enabled, with its
        // icon picked by autoSnooze. Otherwise it is hidden with GONE and gets no listener.
        if (snoozeEnabled) {
            Drawable image;
            if (autoSnooze) {
                image = getResources().getDrawable(R.drawable.club_notification_snooze);
            } else {
                image = getResources().getDrawable(R.drawable.club_notification_snooze_auto_off);
            }
            remindMeLater.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
            remindMeLater.setOnClickListener(this);
        } else {
            remindMeLater.setVisibility(View.GONE);
        }
        call.setOnClickListener(this);

        headingTextView.setText(fixedTimeAlert.getTitle());
        subheadingTextView.setText(CallSnoozeNotifications.formatSubheadingWithTime(this, fixedTimeAlert.getTimeOfOccurrence()));

        // The single overlay gets the same swipe handling as the club overlay; it is added last,
        // once fully set up.
        FloatingViewDragListener listener = new FloatingViewDragListener(rootView, null, this);
        rootView.setOnTouchListener(listener);
        windowManager.addView(rootView, layoutParams);
        new Handler().postDelayed(new SingleNotificationStopper(this), 10000);
    }

    @Override
    public boolean canDismiss(Object data) {
        return true;
    }

    @Override
    public void onDismiss(View view, Object data) {

        logger.info("Call Snooze : Swipe dissmiss called");
        // Clears notification 1000005, the same id CallSnoozeAlgoSetOffService cancels.
        cancelNotification(this, 1000005);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logger.isInfoEnabled()) {
            logger.info("Call Snooze : Intent Service Destory");
        }

        if (rootView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootView);
            rootView = null;
        }
    }

    @Override
    public void onClick(View view) {

        // Only the Call and remind-later buttons register this listener, so the default branch
        // does nothing.
        switch (view.getId()) {

            case R.id.callSnoozeNotificationButtonCall:

                // stopSelf only requests a stop, and onDestroy runs after this handler returns. So
                // the dialer launch and clean-up below still execute and can still read
                // notificationData.
                stopSelf();
                Intent call = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in,
                // without placing the call.
                call.setData(Uri.parse("tel:" + notificationData.getActionOn()));
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(call);

                // The stored entry is deleted by the alert id, so this contact is not notified
                // again from it.
                ContentDeleter.deleteByContactId(this, notificationData.getAlertId());
                cancelNotification(this, 1000005);
                CallSnoozeManager.showWelcomeTile(this);
                stopSelf();
                break;

            case R.id.callSnoozeNotificationButtonLater:

                // With automatic snooze on, the number is snoozed here. Otherwise
                // CallSnoozeAlgoSetOffService is started with the number as its action content,
                // and it shows its own popup.
                if (autoSnooze) {
                    snoozeFromNotification();
                } else {
                    Intent intent = new Intent(this, CallSnoozeAlgoSetOffService.class);
                    intent.putExtra("callSnoozeActionContent", notificationData.getActionOn());
                    startService(intent);
                }
                CallSnoozeManager.showWelcomeTile(this);
                stopSelf();
                break;

            default:
                break;
        }
    }

    public void snoozeFromNotification() {

        ContentDeleter.deleteByContactId(this, notificationData.getAlertId());
        // A returned snooze time of 0 means no follow-up notification is shown.
        long snoozetime = CallSnoozeManager.autoSnooze(this, notificationData.getActionOn(), true);
        cancelNotification(this, 1000005);
        if (snoozetime != 0) {
            CallSnoozeNotifications.showCallSnoozeLaterNotification(this, snoozetime);
        }

    }

    private void cancelNotification(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
