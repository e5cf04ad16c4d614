/*
 * Allows pull-to-refresh only while the reminder list is at its top.
 */
package com.brirator.activity;

import android.widget.AbsListView;

class ReminderScrollListener implements AbsListView.OnScrollListener {
	private final ReminderList list;

	public ReminderScrollListener(ReminderList list) {
		this.list = list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Not interested
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Top of the first visible child, or 0 when there is no list or no child, which keeps
		// refresh enabled on an empty list. A top of -40 means the list is scrolled, so refresh is
		// disabled.
		int topRowVerticalPosition = (list.reminderListView == null || list.reminderListView
				.getChildCount() == 0) ? 0 : list.reminderListView.getChildAt(0)
				.getTop();

		list.swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
	}
}
