/*
 * Runs a reminder sync for the app version on a background thread and stops the
 * ReminderForceSyncService once it returns.
 */
package com.ralrarix.services;

import android.os.AsyncTask;

import com.ralrarix.db.sync.ReminderSync;

class ReminderForceSyncTask extends AsyncTask<Integer, Integer, Integer> {

  final ReminderForceSyncService service;

  ReminderForceSyncTask( ReminderForceSyncService service ) {

    this.service = service;
  }

  @Override
  protected Integer doInBackground( final Integer... params ) {

    return this.syncReminders( params );
  }

  @Override
  protected void onPostExecute( final Integer result ) {

    this.onSyncDone( result );
  }

  protected Integer syncReminders( Integer... params ) {

    new ReminderSync( this.service ).syncReminders( ReminderForceSyncService.appVersionCode );

    // The result is always 0, and onSyncDone does not read it.
    return 0;
  }

  protected void onSyncDone( Integer result ) {

    super.onPostExecute( result );
    // The service stops whatever the sync did.
    this.service.stopSelf();
  }
}
