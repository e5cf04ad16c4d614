package com.brirator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.ReminderListDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.adapters.ReminderListAdapter;
import com.brirator.fixedtime.FixedTimeAlarms;
import com.brirator.views.CustomTypefaceSpan;
import com.brirator.widget.ReminderLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReminderList extends Activity implements SwipeRefreshLayout.OnRefreshListener, OnDismissCallback {
    NetworkChecker noNetworkHelper;
    SwipeRefreshLayout swipeRefresh;
    ListView reminderListView;
    private RadioButton activeRadio;
    private RadioButton markDoneRadio;
    AnalyticsTracker analytics;
    TextView emptyStateHeaderText, emptyStateInnerText;
    public static ReminderListDO lastActivatedReminder;
    private List<ReminderListDO> pendingReminders;
    private LinearLayout emptyStateLayout;
    private RadioGroup filterGroup;
    List<ReminderListDO> activeReminders;
    private List<ReminderListDO> doneReminders;
    private static int swipedPosition;
    public static ReminderListDO markedDoneReminder;
    public static long lastSelectedId = -1;
    static boolean pendingRefresh;
    private SwingBottomInAnimationAdapter swipeAdapter;
    private final int activeListType = 1;
    private final int doneListType = 2;
    ReminderListAdapter reminderAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpannableString s = new SpannableString(getString(R.string.reminders));
        s.setSpan(new CustomTypefaceSpan(this, "Roboto-Medium.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(s);
        setContentView(R.layout.reminder_list);
        analytics = new AnalyticsTracker();
        noNetworkHelper = new NetworkChecker(this);
        initViews();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Tint the overscroll glow drawable.
            int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
            Drawable androidGlow = getResources().getDrawable(glowDrawableId);
            androidGlow.setColorFilter(getResources().getColor(R.color.reminderList_actionBar), PorterDuff.Mode.SRC_ATOP);
            // And the overscroll edge drawable.
            int edgeDrawableId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
            Drawable androidEdge = getResources().getDrawable(edgeDrawableId);
            androidEdge.setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        pendingReminders = new ArrayList<ReminderListDO>();
        reminderListView = (ListView) findViewById(R.id.reminderListActiveReminderListview);
        reminderAdapter = new ReminderListAdapter(this,
                analytics);
        emptyStateInnerText = (TextView) findViewById(R.id.reminderListEmptyStateInnerTextView);
        emptyStateHeaderText = (TextView) findViewById(R.id.reminderListEmptyStateHeaderTextView);
        reminderListView.setOnScrollListener(new ReminderScrollListener(this));
        emptyStateLayout = (LinearLayout) findViewById(R.id.reminderListEmptyStateLayout);
        emptyStateLayout.setOnClickListener(new EmptyStateClickListener(this));
        filterGroup = (RadioGroup) findViewById(R.id.reminderListRadioGroup);
        Typeface font = FontUtil.getTypeface(this);
        activeRadio = (RadioButton) findViewById(R.id.reminderListActiveRadioButton);
        markDoneRadio = (RadioButton) findViewById(R.id.reminderListMarkDoneRadioButton);
        activeRadio.setTypeface(font);
        markDoneRadio.setTypeface(font);
        reminderListView.setOnScrollListener(new ReminderScrollListener(this));
        swipeRefresh.setOnRefreshListener(this);
        reminderListView.setEmptyView(emptyStateLayout);
    }

    private void setupFilterListener() {
        filterGroup.setOnCheckedChangeListener(new ReminderFilterListener(this));
    }

    final void restoreSwipedReminder(int offset) {
        if (reminderAdapter.getClickedPosition() > 0 && markedDoneReminder != null) {
            for (int i = 0; i < pendingReminders.size(); i++) {
                reminderAdapter.insertReminder(reminderAdapter.getClickedPosition() + offset, pendingReminders.get(i));
            }
            if (offset == 0) {
                pendingRefresh = false;
            }
            markedDoneReminder = null;
            pendingReminders.clear();
        } else {
            pendingRefresh = true;
        }
    }

    final void loadReminders() {
        swipeAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(reminderAdapter, this));
        swipeAdapter.setAbsListView(reminderListView);
        reminderListView.setAdapter(swipeAdapter);
        ReminderLoader reminderLoader = new ReminderLoader();
        activeReminders = reminderLoader.getReminders(this, activeListType);
        doneReminders = reminderLoader.getReminders(this, doneListType);
        reminderAdapter.setReminders(doneReminders);
        if (activeRadio.isChecked()) {
            reminderAdapter.addReminders(activeReminders);
        } else {
            reminderAdapter.addReminders(doneReminders);
        }
        sendEmptyStateEvents();
        reminderListView.setOnItemClickListener(new ReminderItemClickListener(this));
    }

    @Override
    public void onDismiss(AbsListView absListView, int[] selectedPositions) {
        for (int position : selectedPositions) {
            swipedPosition = position;
            if (reminderAdapter.getReminder(position).getClientAction() == 3) {
                trackReminderType("RL: Swipe to activate the reminder", position);
                lastActivatedReminder = reminderAdapter.getReminder(position);
                lastActivatedReminder.setClientAction(1);
                logReminderAction(1, reminderAdapter.getReminder(position).get_id());
                reminderAdapter.removeItem(position);
                doneReminders.remove(position);
                reminderAdapter.setReminders(doneReminders);
                activeReminders.add(0, lastActivatedReminder);
                if (lastActivatedReminder.getReminderType() == 5) {
                    FixedTimeAlarms.scheduleAlarmForId(this,
                            lastActivatedReminder.get_id());
                }
                sendEmptyStateEvents();
            } else {
                trackReminderType("RL: Swipe to mark as done", position);
                markedDoneReminder = reminderAdapter.getReminder(position);
                markedDoneReminder.setClientAction(3);
                logReminderAction(3, reminderAdapter.getReminder(position).get_id());
                if (reminderAdapter.getReminder(position).getReminderType() == 5) {
                    FixedTimeAlarms.cancelAlarm(this, reminderAdapter.getReminder(position).get_id());
                }
                reminderAdapter.removeItem(position);
                activeReminders.remove(position);
                doneReminders.add(0, markedDoneReminder);
                restoreSwipedReminder(0);
                sendEmptyStateEvents();
            }
        }
    }

    public void sendEmptyStateEvents() {
        if (activeReminders.size() <= 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Type", "Active");
            analytics.logEventWithParams(this, "RL: Empty state", map);
        }
        if (doneReminders.size() <= 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Type", "Marked as done");
            analytics.logEventWithParams(this, "RL: Empty state", map);
        }
    }

    void trackSwipe(String event, int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        String type;
        if (reminderAdapter.getReminder(position).getRecurring() == 1) {
            type = reminderAdapter.getReminder(position).getReminderType() + "_recurring";
        } else {
            type = reminderAdapter.getReminder(position).getReminderType() + "_non_recurring";
        }
        if (filterGroup.getCheckedRadioButtonId() == R.id.reminderListActiveRadioButton) {
            map.put("Active", type);
        } else {
            map.put("Mark Done", type);
        }
        analytics.logEventWithParams(this, event, map);
    }

    private void trackReminderType(String event, int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        String type = reminderAdapter.getReminder(position).getRecurring() == 1 ?
                reminderAdapter.getReminder(position).getReminderType() + "_recurring" :
                reminderAdapter.getReminder(position).getReminderType() + "_non_recurring";

        map.put("Reminder type", type);
        analytics.logEventWithParams(this, event, map);
    }

    private void logReminderAction(int action, int reminderId) {
        ContentWriter.updateReminderStatus(this, SignalsHelper.getUserId(this), action, 1, reminderId);
    }

    @Override
    public void onBackPressed() {
        analytics.logEvent(this, "RL: Back");
        finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_top_to_bottom);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        SignalsHelper.applyStoredLocale(this);
        analytics.startSession(this);
        reminderAdapter.clearReminders();
        loadReminders();
        setupFilterListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        analytics.endSession(this);
    }

    @Override
    public void onRefresh() {
        reminderAdapter.hideMessageBar();
        new ReminderSyncTask(this).execute();
    }
}
