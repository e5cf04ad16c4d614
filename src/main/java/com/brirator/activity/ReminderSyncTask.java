/*
 * Pulls reminders in the background when the network is up and reloads the list afterwards;
 * otherwise it reports no internet.
 */
package com.brirator.activity;

import android.os.AsyncTask;

import com.ralrarix.fetch.ReminderSyncer;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

class ReminderSyncTask extends AsyncTask<Integer, Object, Integer> {
	private final ReminderList list;

	ReminderSyncTask(ReminderList list) {
		this.list = list;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return syncReminders(params);
	}

	protected Integer syncReminders(Integer... params) {
		// Returns 1 after both syncs run for the current user id. Returns 0 without touching
		// anything when offline.
		if (list.noNetworkHelper.isNetworkConnected()) {
			com.ralrarix.db.sync.ReminderSync sync = new com.ralrarix.db.sync.ReminderSync(
					list);
			sync.syncReminders(SignalsHelper.getUserId(list));

			ReminderSyncer syncer = new ReminderSyncer(list);
			syncer.syncByType(0, SignalsHelper.getUserId(list));

			return 1;
		}

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		onSyncFinished(result);
	}

	protected void onSyncFinished(Integer status) {
		super.onPostExecute(status);

		// The refresh spinner stops for either result.
		list.swipeRefresh.setRefreshing(false);

		if (status == 1) {
			// Cleared first so reloading does not add reminders on top of the stale ones.
			list.reminderAdapter.clearReminders();
			list.loadReminders();


		} else {
			DialogHelper.showToast(list,
					list.getString(R.string.noInternet));
		}
	}
}
