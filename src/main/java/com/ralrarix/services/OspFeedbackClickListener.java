/*
 * On a click, logs that feedback was given, removes the overlay from the window and stops the
 * WishMorning service.
 */
package com.ralrarix.services;

import android.view.View;

class OspFeedbackClickListener implements View.OnClickListener {

  final WishMorning morning;

  OspFeedbackClickListener( WishMorning morning ) {

    this.morning = morning;
  }

  @Override
  public void onClick( final View v ) {

    this.morning.wakeController.logEvent( this.morning, "Weather: OSP Feedback provided" );
    this.morning.windowManager.removeView( this.morning.overlayLayout );
    // If OspViewRemover runs afterwards, its null check sees this and skips a second removeView.
    this.morning.windowManager = null;
    this.morning.stopSelf();
  }
}
