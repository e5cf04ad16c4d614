/*
 * Clears the fetcher's stored images, then walks every bulletin row and downloads the profile
 * picture of each row that has one, passing along the row's content and social type. Afterwards
 * the BulletinImageFetcher service is stopped and the images are marked as downloaded.
 */
package com.ralrarix.services;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.AsyncTask;

import com.ralrarix.db.BulletinColumns;
import com.ralrarix.util.SignalsHelper;

class ProfilePicLoadTask extends AsyncTask<Integer, Integer, Integer> {

  final BulletinImageFetcher fetcher;

  Cursor cursor;

  ProfilePicLoadTask( BulletinImageFetcher fetcher ) {

    this.fetcher = fetcher;
  }

  @Override
  protected Integer doInBackground( final Integer... params ) {

    return this.loadProfilePics( params );
  }

  @Override
  protected void onPostExecute( final Integer result ) {

    this.onProfilePicsLoaded( result );
  }

  protected Integer loadProfilePics( Integer... params ) {

    fetcher.deleteImages();

    // Null selection and arguments return every bulletin row; the column indexes 0 to 2 below
    // follow this projection's order.
    this.cursor = this.fetcher.getContentResolver()
                              .query( BulletinColumns.contentUri, new String[] { "ProfilePic",
                                      "Content", "SocialType", }, null, null, null );
    try {
      while ( cursor.moveToNext() ) {

        final String profilePic = cursor.getString( 0 );

        if ( fetcher.logger.isDebugEnabled() ) {

          this.fetcher.logger.debug( "Profile Pic is " + profilePic );
        }

        // Rows with no picture are skipped rather than passed to downloadImage.
        if ( profilePic != null ) {

          fetcher.downloadImage( profilePic, cursor.getString( 1 ), cursor.getInt( 2 ) );
        }
      }
    } catch ( final CursorIndexOutOfBoundsException ciobe ) {

      this.fetcher.logger.error( "CursorIndexOutOfBoundsException: " + ciobe );
    } finally {
      if ( this.cursor != null && !this.cursor.isClosed() ) {
        this.cursor.close();
      }
    }

    return null;
  }

  protected void onProfilePicsLoaded( Integer result ) {

    this.fetcher.stopSelf();

    // The flag is set however many downloads took place, including none.
    SignalsHelper.setImageDownloaded( this.fetcher, true );
  }
}
