/*
 * Opens the tapped reminder for editing. The tap is tracked with its position, and AddReminder is
 * started with that item's reminder data under the ReminderDo extra.
 */
package com.brirator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ReminderItemClickListener implements AdapterView.OnItemClickListener {
	private final ReminderList list;

	ReminderItemClickListener(ReminderList list) {
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		list.trackSwipe("RL: Edit", position);

		Intent intent = new Intent(list, AddReminder.class);
		intent.putExtra("ReminderDo", list.reminderAdapter.getReminder(
				position).getReminderDO());
		list.startActivity(intent);
	}
}
