package com.ralrarix.services;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the call log after a call ended. The first change is the row of that call: its type
 * and duration are read, the post-call screen is shown if the caller had reminders, and the
 * service stops, which writes the call tile. The 10 s fallback job is called off.
 */
class CallLogObserver extends ContentObserver {

  final ActionTelephonyHappen happen;

  CallLogObserver( ActionTelephonyHappen happen ) {

    // onChange runs on the main thread, where the overlay and the activity start belong. The
    // service builds its own handler only after this observer.
    super( new Handler( Looper.getMainLooper() ) );
    this.happen = happen;
  }

  @Override
  public void onChange( boolean selfChange ) {

    super.onChange( selfChange );

    this.happen.tileUpdater.cancel();
    this.happen.loadLastCallLog( 1 );
    this.happen.launchPostCallIfReady();
    this.happen.getContentResolver().unregisterContentObserver( this );
    this.happen.stopSelf();
  }
}
