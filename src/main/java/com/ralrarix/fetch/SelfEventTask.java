package com.ralrarix.fetch;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.log4j.Logger;

/**
 * Started by SignalsActions.startCacheTask. Nothing in the code tells what it fetched, so it
 * only records that it ran.
 */
public class SelfEventTask extends AsyncTask<Void, Void, Void> {

	private final Logger log = Logger.getLogger(SelfEventTask.class);

	private Context context;

	public SelfEventTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (log.isDebugEnabled())
			log.debug("Self event task run for " + context.getPackageName());
		return null;
	}
}
