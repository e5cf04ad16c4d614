package com.ralrarix.lifecycle;

import android.app.Activity;

import org.apache.log4j.Logger;

/**
 * Screen lifecycle bookkeeping: a screen reports here when it stops.
 */
public class LifecycleHelper {

	private final Logger logger = Logger.getLogger(LifecycleHelper.class);
	private final Activity activity;

	public LifecycleHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Called from the screen's onStop; records which screen stopped and whether it is finishing.
	 */
	public void onScreenStop() {
		if (logger.isDebugEnabled()) {
			logger.debug("Screen stopped: " + activity.getClass().getSimpleName()
					+ (activity.isFinishing() ? " (finishing)" : ""));
		}
	}
}
