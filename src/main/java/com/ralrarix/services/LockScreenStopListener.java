/*
 * Stops the owning LockScreenService when the view it is attached to is clicked.
 */
package com.ralrarix.services;

import android.view.View;

class LockScreenStopListener implements View.OnClickListener {

  final LockScreenService service;

  LockScreenStopListener( LockScreenService service ) {

    this.service = service;
  }

  @Override
  public void onClick( final View v ) {

    this.service.stopSelf();
  }
}
