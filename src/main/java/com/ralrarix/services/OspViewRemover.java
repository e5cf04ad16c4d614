/*
 * Removes the WishMorning overlay when run, unless the window manager has been cleared, and stops
 * the service either way.
 */
package com.ralrarix.services;

class OspViewRemover implements Runnable {

  final WishMorning morning;

  OspViewRemover( WishMorning morning ) {

    this.morning = morning;
  }

  @Override
  public void run() {

    if ( this.morning.windowManager != null ) {

      this.morning.windowManager.removeView( this.morning.overlayLayout );
    }

    this.morning.stopSelf();
  }
}
