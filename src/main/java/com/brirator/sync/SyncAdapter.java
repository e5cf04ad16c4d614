package com.brirator.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.brirator.contactsync.StarredContactSync;
import com.ralrarix.db.sync.IntentLogSync;
import com.ralrarix.db.sync.IntentParamsSyncer;
import com.ralrarix.db.sync.LocationLogsSyncer;
import com.ralrarix.fetch.GcmRegistrar;
import com.ralrarix.fetch.LastSyncIdsFetcher;
import com.ralrarix.fetch.SyncTimeFetcher;
import com.ralrarix.util.SignalsHelper;

import org.apache.log4j.Logger;

/**
 * @description: SyncAdapter runs the periodic sync that registration sets up on the
 * 				 com.ralrarix account: it uploads what the phone logged since the
 * 				 server's last synced ids, the starred contacts and the settings,
 * 				 retries the failed pushes and refreshes the sync time.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
	private final Logger logger = Logger.getLogger(SyncAdapter.class);

	public SyncAdapter(Context context) {
		super(context, true);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		Context context = getContext();
		int userId = SignalsHelper.getUserId(context);
		if (logger.isDebugEnabled())
			logger.debug("Sync started for user " + userId);
		new GcmRegistrar(context).checkRegistration();
		// Each uploader sends its table's rows from the id the server last holds of it
		new LastSyncIdsFetcher().fetchLastSyncIds(userId);
		new IntentLogSync(context).syncIntents(userId, LastSyncIdsFetcher.table1SeqId);
		new IntentParamsSyncer(context).syncIntentParams(userId, LastSyncIdsFetcher.table2SeqId);
		new LocationLogsSyncer(context).syncLocationLogs(userId, LastSyncIdsFetcher.table3SeqId);
		StarredContactSync contactSync = new StarredContactSync(userId, context);
		contactSync.saveStarredContacts();
		contactSync.syncUnsyncedContacts();
		new SettingsSync(context, userId).syncSettings();
		new PushRetryHandler(context).retryFailedPushes();
		new SyncTimeFetcher(context).syncTimeSlot();
	}
}
