package com.ralrarix.notification;

import android.view.View;

import com.ralrarix.util.CallIngReminderArrayList;

/**
 * Click listener for the done action
 * <p>
 * Tracks the action, marks the reminders as done and closes the activity
 */

class PostCallDoneListener implements View.OnClickListener {
    final PostCallNotificationActivity activity;
    final CallIngReminderArrayList reminders;

    PostCallDoneListener(PostCallNotificationActivity activity, CallIngReminderArrayList reminders) {
        this.activity = activity;
        this.reminders = reminders;
    }

    @Override
    public void onClick(View view) {
        // The action is tracked and the reminders are marked done before the activity finishes.
        activity.trackAction("done");
        activity.markCheckedDone(reminders);
        activity.finish();
    }
}
