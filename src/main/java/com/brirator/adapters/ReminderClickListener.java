/*
 * Listener that ReminderListAdapter attaches to margin rows; it holds a reference to that adapter.
 */
package com.brirator.adapters;

import android.view.View;

class ReminderClickListener implements View.OnClickListener {

    final ReminderListAdapter adapter;

    ReminderClickListener(ReminderListAdapter reminderListAdapter) {

        this.adapter = reminderListAdapter;

    }

    @Override
    public void onClick(View view) {

    }
}
