package com.brirator.activity;

import android.os.AsyncTask;

import com.ralrarix.fetch.ReminderSyncer;
import com.ralrarix.util.ToastUtils;
import com.ralrarix.util.UserUtils;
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
		if (list.networkChecker.isConnected()) {
			com.ralrarix.db.sync.ReminderSync sync = new com.ralrarix.db.sync.ReminderSync(
					list);
			sync.syncReminders(UserUtils.getUserId(list));

			ReminderSyncer syncer = new ReminderSyncer(list);
			syncer.syncByType(0, UserUtils.getUserId(list));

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

		list.refreshLayout.setRefreshing(false);

		if (status == 1) {
			list.adapter.clearAll();
			list.loadReminders();


		} else {
			ToastUtils.showToast(list,
					list.getString(R.string.noInternet));
		}
	}
}
