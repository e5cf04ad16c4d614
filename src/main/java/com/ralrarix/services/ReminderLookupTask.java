/*
 * Looks up the caller's contact name and that contact's open reminders off the main thread,
 * storing both on the ActionTelephonyHappen service. loadReminders returns the request code given
 * as params[0] when a name was found, 1 when the name is empty, and 0 when an exception was
 * caught. onReminderResult uses that code to show an overlay or schedule a sound when reminders
 * exist, and separately may start the call-snooze floating service.
 */
package com.ralrarix.services;

import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.AsyncTask;

import com.ralrarix.dataobject.CallingReminderDO;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.util.SignalsHelper;
import com.brirator.callsnooze.CallSnoozeFloatingService;
import com.brirator.callsnooze.CallSnoozeManager;

class ReminderLookupTask extends AsyncTask<Integer, Integer, Integer> {

  final ActionTelephonyHappen happen;

  ReminderLookupTask( ActionTelephonyHappen happen ) {

    this.happen = happen;
  }

  @Override
  protected Integer doInBackground( final Integer... params ) {

    return this.loadReminders( params );
  }

  @Override
  protected void onPostExecute( final Integer result ) {

    this.onReminderResult( result );
  }

  protected Integer loadReminders( Integer... params ) {

    // Returned unchanged when a contact name is found; onReminderResult treats 3 and 2 specially.
    final int response = params[0];

    Cursor cNameOfPersons = null, cReminderNote = null;

    try {
      try {

        cNameOfPersons = this.happen.getContentResolver().query( this.happen.contactUri, new String[] {
                android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME, android.provider.ContactsContract.PhoneLookup.LOOKUP_KEY,
        }, null, null, null );

        // Each row overwrites contactName, so with several matches the last row's name is kept.
        while ( cNameOfPersons.moveToNext() ) {

          this.happen.contactName = cNameOfPersons.getString( 0 );
        }

        if ( this.happen.logger.isDebugEnabled() ) {

          this.happen.logger.debug( "Name of the user calling is " + this.happen.contactName );
        }

        if ( this.happen.contactName.length() > 0 ) {

          // Matches reminders stored for exactly this name whose ClientAction is below 3; the
          // matches are appended to the shared reminders list.
          cReminderNote = this.happen.getContentResolver().query( RemindersContract.contentUri, new String[] {
                  "Reason", "WithSomeOne", "_id",
          }, "WithSomeOne = ?  AND ClientAction < ?", new String[] {
                  this.happen.contactName, "3",
          }, null );

          while ( cReminderNote.moveToNext() ) {
            System.out.println( cReminderNote.getString( 1 ) );
            System.out.println( cReminderNote.getString( 0 ) );
            System.out.println( cReminderNote.getString( 2 ) );
            // Keeps the reason text (column 0) and the row id (column 2) of each match.
            final CallingReminderDO crdo = new CallingReminderDO( cReminderNote.getString( 0 ), cReminderNote.getInt( 2 ) );
            this.happen.reminders.add( crdo );
          }

          if ( this.happen.logger.isDebugEnabled() ) {

            this.happen.logger.debug( "ReminderReason enter by the users count: " + this.happen.reminders.size() );
          }

          // Example: params[0] of 3 with a named caller returns 3, which shows the overlay if any
          // reminder was added.
          return response;
        }

        // No caller name was found
        return 1;
      } catch ( final CursorIndexOutOfBoundsException ciobe ) {

        // Caught exceptions are only logged; control passes through the finally block to return 0.
        this.happen.logger.error( ciobe );
      } catch ( final Exception e ) {

        this.happen.logger.error( e );
      }
    } finally {
      // Each cursor is closed in its own try, so a failure closing one still lets the other close.
      try {
        if ( cNameOfPersons != null && !cNameOfPersons.isClosed() ) {
          cNameOfPersons.close();
        }
      } catch ( final Exception exception ) {

        this.happen.logger.error( exception );
      }
      try {
        if ( cReminderNote != null && !cReminderNote.isClosed() ) {
          cReminderNote.close();
        }
      } catch ( final Exception exception ) {

        this.happen.logger.error( exception );
      }
    }

    return 0;
  }

  protected void onReminderResult( final Integer result ) {

    super.onPostExecute( result );

    System.out.println( "result is: " + result );

    // With no stored reminders the result code is ignored and soundPending is left unchanged.
    if ( this.happen.reminders.size() > 0 ) {

      if ( result == 3 ) {

        this.happen.showOverlay();
      } else if ( result == 2 ) {

        this.happen.soundPending = true;
        this.happen.waitThenPlaySound();
      } else {

        this.happen.soundPending = false;
      }
    }

    // The snooze service starts only for a user id other than 0, with the snooze feature and
    // manual mode on, intentType 8 and a non-empty caller name.
    if ( SignalsHelper.getUserId( this.happen ) != 0 && CallSnoozeManager.isSnoozeFeatureOn( this.happen ) && CallSnoozeManager
            .isManualEnabled( this.happen ) && this.happen.intentType == 8 && this.happen.contactName.length()
                                                                                                                > 0 ) {

      final Intent snoozeServiceIntent = new Intent( this.happen, CallSnoozeFloatingService.class );
      snoozeServiceIntent.putExtra( "ExtraString", this.happen.number );
      // Tells the snooze service whether any reminder matched this caller.
      snoozeServiceIntent.putExtra( "ExtraString2", this.happen.reminders.size() > 0 );
      this.happen.startService( snoozeServiceIntent );
    }
  }
}
