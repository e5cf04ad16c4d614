package com.ralrarix.services;

import android.view.View;

import com.brirator.animation.FloatingViewCallback;

/**
 * Swipe-to-dismiss of the on-call reminder overlay: the overlay goes and its pending sound is
 * called off.
 */
class DismissListener implements FloatingViewCallback {

  final ActionTelephonyHappen happen;

  DismissListener( ActionTelephonyHappen happen ) {

    this.happen = happen;
  }

  @Override
  public boolean canDismiss( Object data ) {

    return true;
  }

  @Override
  public void onDismiss( View view, Object data ) {

    if ( this.happen.overlayView != null ) {

      this.happen.windowManager.removeView( this.happen.overlayView );
      this.happen.overlayView = null;
    }

    this.happen.soundPending = false;
    this.happen.callTracker.logEvent( this.happen, "ON Person: Dismissed" );
  }
}
