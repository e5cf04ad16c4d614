/*
 * Lists clubbed call snooze entries in a full-width window pinned to the top of the screen, and
 * logs how the user leaves it. onCreate shows the list only when launched with
 * "callSnoozeNotificationAction" true and a non-null "callSnoozeNotificationList", clearing fired
 * contact ids before binding the adapter; otherwise it finishes at once. An analytics session runs
 * from onStart to onStop. Touches outside the window, and the Back key, each record a dismissal
 * event.
 */
package com.brirator.callsnooze;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.CallSnoozeNotificationDO;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.adapters.CallSnoozeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class CallSnoozeNotificationActivity extends Activity {

    private final Logger logger = Logger.getLogger(CallSnoozeNotificationActivity.class);
    private AnalyticsTracker analytics;
    private ListView listView;
    private CallSnoozeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored locale is applied before any layout is inflated, so strings come out in that
        // locale.
        SignalsHelper.applyStoredLocale(this);
        Bundle extras = getIntent().getExtras();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);
        if (logger.isInfoEnabled()) {
            logger.info("Call Snooze notification Activity Launched");
        }

        // Created on every path because onStart, onStop and the touch handlers use it without a
        // null check.
        analytics = new AnalyticsTracker();

        if (extras !=null && extras.getBoolean("callSnoozeNotificationAction", false)) {

            setContentView(R.layout.call_snooze_club_notification_activity);
            listView = (ListView) findViewById(R.id.callSnoozeClubNotificationActivityListView);

            ArrayList<CallSnoozeNotificationDO> callSnoozeNotificationDOList = getIntent().getParcelableArrayListExtra("callSnoozeNotificationList");

            if (callSnoozeNotificationDOList != null) {
                // Fired contact ids are cleared only when there is a list to show.
                CallSnoozeManager.clearFiredContactIds(this);
                adapter = new CallSnoozeAdapter(CallSnoozeNotificationActivity.this, 0, callSnoozeNotificationDOList, analytics);
                listView.setAdapter(adapter);

            } else {
                logger.info("Call Snooze notification activity finished coz lis received is null");
                finish();
            }
        } else {

            logger.info("Call Snooze notification activity finished coz bundle received is false");
            finish();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (logger.isInfoEnabled()) {
            logger.info("Call Snooze notification Activity stopped");
        }
        analytics.endSession(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.startSession(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Action", "tap");
        analytics.logEventWithParams(this, "SS: Clubbed notitification appeared", params);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect dialogBounds = new Rect();
        // The decor view's hit rectangle is compared with the event's window-relative coordinates.
        // A point outside it counts as a dismissal, and the event is still passed on to super.
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            analytics.logEvent(this, "SS: Clubbed popup dismissed");
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Logs the dismissal and finishes directly instead of calling super.
        analytics.logEvent(this, "SS: Clubbed popup dismissed");
        finish();
    }
}
