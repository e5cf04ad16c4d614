/*
 * Switches the reminder list between its active and done views as the radio selection changes.
 * Each choice is logged, and the empty-state heading and subtext are updated to match.
 */
package com.brirator.activity;

import android.widget.RadioGroup;

import com.brirator.R;

class ReminderFilterListener implements RadioGroup.OnCheckedChangeListener {
	private final ReminderList list;

	ReminderFilterListener(ReminderList list) {
		this.list = list;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, including -1 when the group is cleared, changes nothing.
		switch (checkedId) {

		case R.id.reminderListActiveRadioButton:
			list.analytics.logEvent(list,
					"RL: Active list");
			// The adapter is cleared before the active reminders are added, so the list shows only
			// them.
			list.reminderAdapter.clearReminders();
			list.reminderAdapter.addReminders(list.activeReminders);
			list.emptyStateInnerText
					.setText(R.string.reminderListEmptyStateSubHeader);
			list.emptyStateHeaderText
					.setText(R.string.reminderListEmptyStateActiveHeading);
			break;

		case R.id.reminderListMarkDoneRadioButton:
			list.analytics.logEvent(list, "RL: Marked as done list");
			list.reminderAdapter.clearReminders();
			list.reminderAdapter.addReminders(list.reminderAdapter.getReminders());
			list.emptyStateInnerText
					.setText(R.string.reminderListEmptyStateInActiveSubHeader);
			list.emptyStateHeaderText
					.setText(R.string.reminderListEmptyStateInActiveHeading);
			break;
		}
	}
}
