package com.brirator.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * @description: SyncService hands the SyncAdapter to the phone's sync manager, which
 * 				 binds it for each sync of the com.ralrarix authority.
 */
public class SyncService extends Service {
	private SyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
		syncAdapter = new SyncAdapter(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
