package com.ralrarix.services;

/**
 * Fallback 10 s after a call ended, for when the call log did not change: reads the newest call
 * log row there is, shows the post-call screen if the caller had reminders and stops the
 * service, which then writes the call tile.
 */
class TelephonyJob extends CancellableTask {

  final ActionTelephonyHappen happen;

  TelephonyJob( ActionTelephonyHappen happen ) {

    this.happen = happen;
  }

  @Override
  public void run() {

    if ( this.isCancelled() ) {

      return;
    }

    this.happen.loadLastCallLog( 0 );
    this.happen.launchPostCallIfReady();
    this.happen.getContentResolver().unregisterContentObserver( this.happen.callLogObserver );
    this.happen.stopSelf();
  }
}
