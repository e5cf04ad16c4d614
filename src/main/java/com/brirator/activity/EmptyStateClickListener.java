/*
 * Turns a tap on the empty reminder list into the new-reminder screen. The tap is logged,
 * AddReminder is started, and a left push animation is applied.
 */
package com.brirator.activity;

import android.content.Intent;
import android.view.View;

import com.brirator.R;

class EmptyStateClickListener implements View.OnClickListener {

	private final ReminderList list;

	EmptyStateClickListener(ReminderList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		list.analytics.logEvent(list,
				"RL: Empty state tap");

		Intent intent = new Intent(list, AddReminder.class);
		list.startActivity(intent);
		list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
