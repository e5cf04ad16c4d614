/*
 * Sends the same UPDATE_LIST broadcast to WidgetProvider as WidgetListObserver on each content
 * change, including changes this observer caused.
 */
package com.ralrarix.services;

import android.content.Intent;
import android.database.ContentObserver;

import com.ralrarix.receivers.WidgetProvider;

class WidgetListRefreshObserver extends ContentObserver {

  final WidgetDbObserverService service;

  public WidgetListRefreshObserver( WidgetDbObserverService service ) {

    super( null );
    this.service = service;
  }

  @Override
  public boolean deliverSelfNotifications() {

    // Returning true asks for notifications of changes made through this observer as well.
    return true;
  }

  @Override
  public void onChange( boolean selfChange ) {

    super.onChange( selfChange );

    final Intent i = new Intent( this.service, WidgetProvider.class );
    i.setAction( "UPDATE_LIST" );
    this.service.sendBroadcast( i );
  }
}
