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
		switch (checkedId) {

		case R.id.reminderListActiveRadioButton:
			list.tracker.trackEvent(list,
					"RL: Active list");
			list.adapter.clearAll();
			list.adapter.applyFilter(list.activeFilter);
			list.emptyStateSubHeading
					.setText(R.string.reminderListEmptyStateSubHeader);
			list.emptyStateHeading
					.setText(R.string.reminderListEmptyStateActiveHeading);
			break;

		case R.id.reminderListMarkDoneRadioButton:
			list.tracker.trackEvent(list, "RL: Marked as done list");
			list.adapter.clearAll();
			list.adapter.applyFilter(list.adapter.getMarkedDoneFilter());
			list.emptyStateSubHeading
					.setText(R.string.reminderListEmptyStateInActiveSubHeader);
			list.emptyStateHeading
					.setText(R.string.reminderListEmptyStateInActiveHeading);
			break;
		}
	}
}
