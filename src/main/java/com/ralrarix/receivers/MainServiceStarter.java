package com.ralrarix.receivers;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrarix.one.Service.MainServiceAlwaysActive;
import com.ralrarix.util.SignalsHelper;

/**
 * it will check main service is running or not if not running it will launch
 * main service explicitly
 */
class MainServiceStarter extends AsyncTask {
	/**
	 * Held only to reach the context stored by Watcher.onReceive.
	 */
	final Watcher watcher;

	MainServiceStarter(Watcher watcher) {
		super();
		this.watcher = watcher;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Runs on a worker thread. The params are passed through and ignored.
		return isMainServiceRunning((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Receives the Integer 0 or 1 returned by isMainServiceRunning.
		handleMainServiceStatus((Integer) result);
	}

	/**
	 * check if main service is running or not
	 * 
	 * @param params
	 *            not used
	 * @return 0 if main service is running else 1
	 */
	protected Integer isMainServiceRunning(String... params) {

		if (SignalsHelper.isServiceRunning(watcher.context)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * start the main service if it is not running
	 * 
	 * @param result
	 *            result of main service running status
	 */
	protected void handleMainServiceStatus(Integer result) {
		super.onPostExecute(result);
		if (Watcher.log.isDebugEnabled()) {
			Watcher.log.debug("Main Service Running: " + result);
		}
		// 0 = running, 1 = not running
		if (result.intValue() == 1) {
			// Runs on the main thread, only when the background check returned 1 (not running).
			watcher.context.startService(new Intent(watcher.context,
					MainServiceAlwaysActive.class));
		}
	}

}
